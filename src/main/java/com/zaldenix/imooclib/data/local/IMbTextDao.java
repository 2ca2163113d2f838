/*
 * Names the MobClassRes table and the columns for stored MbText items, and declares saving a list
 * and loading items by title id.
 */
package com.zaldenix.imooclib.data.local;

import com.zaldenix.imooclib.data.model.MbText;

import java.util.List;

/**
 * 对话题材
 */
interface IMbTextDao {

    String TABLE_NAME = "MobClassRes";
    String ID = "id";
    String IMAGENAME = "imageName";
    String SECONDS = "seconds";
    String ANSWER = "answer";
    String NUMBER = "number";
    String TYPE = "type";
    String TEXT = "text";
    String TITLEID = "TitleId";
    String PACKID = "PackId";

    void saveMbText(List<MbText> mbTexts);

    /**
     * titleId is passed as text while the TitleId column is declared integer.
     */
    List<MbText> findMbTextByTitleId(String titleId);
}
