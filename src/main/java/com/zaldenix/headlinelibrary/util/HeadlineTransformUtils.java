/*
 * Turns a headline into the favourite record of module.favor and the download record of
 * module.dl.
 */
package com.zaldenix.headlinelibrary.util;

import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.module.dl.BasicDLPart;
import com.zaldenix.module.favor.data.model.BasicFavorPart;

/**
 * Stateless; each call builds a new record from the headline's fields.
 */
public class HeadlineTransformUtils {

    /**
     * @param synflg      "0" until the favourite is synced with the server
     * @param flag        "1" favoured, "0" cancelled
     * @param collectTime when it was favoured
     */
    public static BasicFavorPart toFavorPart(Headline headline, String userId, String synflg,
                                             String insertFrom, String flag, String collectTime) {
        BasicFavorPart part = new BasicFavorPart();
        part.setId(headline.id);
        part.setUserId(userId);
        part.setType(headline.type);
        part.setCategory(headline.categoryCode);
        part.setCategoryName(headline.categoryName);
        part.setCreateTime(headline.createTime);
        part.setPic(headline.pic);
        part.setTitleCn(headline.titleCn);
        part.setTitle(headline.title);
        part.setSynflg(synflg);
        part.setInsertFrom(insertFrom);
        // The spare fields are set to empty strings rather than left unset.
        part.setOther1("");
        part.setOther2("");
        part.setOther3("");
        part.setFlag(flag);
        part.setCollectTime(collectTime);
        part.setSound(headline.sound);
        part.setSource(headline.source);
        // Headlines are not part of a series, so the series id is always "0".
        part.setSeriesId("0");
        return part;
    }

    /**
     * The create time is the moment of download passed in by the caller, not the headline's own
     * time.
     */
    public static BasicDLPart toDLPart(Headline headline, String insertFrom, String createTime) {
        BasicDLPart part = new BasicDLPart();
        part.setId(headline.id);
        part.setType(headline.type);
        // The download tag comes from the headline and marks its downloaded files.
        part.setDownTag(headline.getDownloadTag());
        part.setCategory(headline.categoryCode);
        part.setCategoryName(headline.categoryName);
        part.setCreateTime(createTime);
        part.setPic(headline.pic);
        part.setTitleCn(headline.titleCn);
        part.setTitle(headline.title);
        part.setInsertFrom(insertFrom);
        part.setOther1("");
        part.setOther2("");
        part.setOther3("");
        return part;
    }
}
