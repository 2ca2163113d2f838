/*
 * Turns Voa items, and in one case Headline items too, into BasicDLPart download records, then
 * inserts them through the shared BasicDLDBManager instance, one at a time or in a batch.
 */
package com.zaldenix.voaseries.util;

import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.util.HeadlineTransformUtils;
import com.zaldenix.module.dl.BasicDLDBManager;
import com.zaldenix.module.dl.BasicDLPart;
import com.zaldenix.voaseries.CommonConstant;
import com.zaldenix.voaseries.data.mem.CategoryDataHelper;
import com.zaldenix.voaseries.data.model.Voa;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TheDownloadHelper {
    public static void add(Voa voa) {
        BasicDLPart part = from(voa);

        BasicDLDBManager.getInstance().insertBasicHDsDLPart(part);
    }

    /**
     * All parts go to the manager in a single insert call, and the list is sized in advance to the
     * input count.
     */
    public static void add(List<Voa> voas) {
        List<BasicDLPart> parts = new ArrayList<>(voas.size());

        for (Voa voa : voas) {
            parts.add(from(voa));
        }

        BasicDLDBManager.getInstance().insertBasicHDsDLPart(parts);
    }

    /**
     * Headlines go first, converted by HeadlineTransformUtils with the tag "fucker" and the
     * current time. Voas follow through from(), and both kinds share one batch insert.
     */
    public static void fuckAdd(List<Headline> headlines, List<Voa> voas) {
        List<BasicDLPart> parts = new ArrayList<>(headlines.size() + voas.size());

        for (Headline headline : headlines) {
            parts.add(HeadlineTransformUtils.toDLPart(headline, "fucker", CommonConstant.GLOBAL_SDF.format(new Date())));
        }

        for (Voa voa : voas) {
            parts.add(from(voa));
        }

        BasicDLDBManager.getInstance().insertBasicHDsDLPart(parts);
    }

    /**
     * The type is "the_real_voa" and the download tag comes from voa.getDownloadTag(). Unlike
     * TheCollectHelper.from, createTime is the time of insertion rather than voa.creattime, and
     * the category name comes from getCnNameFromCode rather than getNameFromCode.
     */
    private static BasicDLPart from(Voa voa) {
        BasicDLPart part = new BasicDLPart();

        part.setId(String.valueOf(voa.voaid));
        part.setType("the_real_voa");
        part.setDownTag(voa.getDownloadTag());
        part.setCategory(String.valueOf(voa.category));
        part.setCategoryName(CategoryDataHelper.getInstance().getCnNameFromCode(voa.category));
        part.setCreateTime(CommonConstant.GLOBAL_SDF.format(new Date()));
        part.setPic(voa.pic);
        part.setTitleCn(voa.title_cn);
        part.setTitle(voa.title);
        part.setInsertFrom("voa_series_voavideo");
        part.setOther1("");
        part.setOther2("");
        part.setOther3("");
        return part;
    }
}
