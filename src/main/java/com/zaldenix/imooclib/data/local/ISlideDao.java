/*
 * Names the SlidePic table and its columns. Declares saving slide entries, reading them by owner
 * id, and deleting all of them.
 */
package com.zaldenix.imooclib.data.local;

import com.zaldenix.imooclib.data.model.SlideShowDataBean;

import java.util.List;

interface ISlideDao {
    String TABLE_NAME = "SlidePic";
    String ID = "id";
    String PRICE = "price";
    String NAME = "name";
    String PIC = "pic";
    String OWNERID = "ownerid";
    String DESC1 = "desc1";

    void saveSlides(List<SlideShowDataBean> datas);

    List<SlideShowDataBean> findSlidesByOwnerId(int ownerId);

    void deleteSlides();
}
