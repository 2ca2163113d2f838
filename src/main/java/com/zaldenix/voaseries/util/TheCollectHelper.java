/*
 * Stores favourites for Voa items as BasicFavorPart records of type "voavideo" through the shared
 * BasicFavorDBManager instance. A flag of "1" means collected and "0" means cancelled, and every
 * write here also sets synflg to "0". A caller looks a record up with getCollectPart, tests it
 * with isCollected, then calls add or cancel.
 */
package com.zaldenix.voaseries.util;

import com.zaldenix.module.favor.data.local.BasicFavorDBManager;
import com.zaldenix.module.favor.data.model.BasicFavorPart;
import com.zaldenix.voaseries.CommonConstant;
import com.zaldenix.voaseries.data.mem.CategoryDataHelper;
import com.zaldenix.voaseries.data.model.Voa;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TheCollectHelper {
    public static boolean isCollected(BasicFavorPart favorPart) {
        // No stored record (null) and any flag other than "1", including the "0" written by
        // cancel, both count as not collected.
        return favorPart != null && favorPart.getFlag().equals("1");
    }

    /**
     * Ids are turned into strings, and the type is the same "voavideo" that from() writes, so
     * records saved by this class are found here.
     */
    public static BasicFavorPart getCollectPart(int voaId, int userId) {
        String zaldenixId = String.valueOf(voaId);
        String uid = String.valueOf(userId);

        return BasicFavorDBManager.getInstance()
                .queryBasicHDsFavorPart(zaldenixId, uid, "voavideo");
    }

    /**
     * The row is kept and only its flags change, so the same object can later be passed to
     * add(part) to collect the item again.
     */
    public static void cancel(final BasicFavorPart part) {
        part.setFlag("0");
        part.setSynflg("0");

        BasicFavorDBManager.getInstance().updateBasicHDsFavorPart(part);
    }

    @SuppressWarnings("all")
    public static void add(final BasicFavorPart part) {
        part.setFlag("1");
        part.setSynflg("0");

        BasicFavorDBManager.getInstance().saveBasicHDsFavorPart(part);
    }

    /**
     * Builds a fresh record from the Voa, so its collect time is the moment of this call.
     */
    public static void add(final int userId, Voa voa) {
        BasicFavorPart part = from(voa, userId);

        part.setFlag("1");
        part.setSynflg("0");

        BasicFavorDBManager.getInstance().saveBasicHDsFavorPart(part);
    }

    /**
     * Uses the manager's batch insert rather than saveBasicHDsFavorPart. Each part gets its own
     * collect time, which is formatted as the loop reaches it.
     */
    public static void add(int userId, List<Voa> voas) {
        List<BasicFavorPart> parts = new ArrayList<>(voas.size());

        for (Voa voa : voas) {
            BasicFavorPart part = from(voa, userId);
            part.setFlag("1");
            part.setSynflg("0");
            parts.add(part);
        }

        BasicFavorDBManager.getInstance().insertBasicHDsFavorPart(parts);
    }

    /**
     * Flag and synflg are left unset here, and every add overload sets them. The category name
     * comes from getNameFromCode, and createTime copies the Voa's own creattime.
     */
    public static BasicFavorPart from(Voa voa, int userId) {
        BasicFavorPart part = new BasicFavorPart();

        part.setId(String.valueOf(voa.voaid));
        part.setUserId(String.valueOf(userId));
        part.setType("voavideo");
        part.setCategory(String.valueOf(voa.category));
        part.setCategoryName(CategoryDataHelper.getInstance().getNameFromCode(voa.category));
        part.setCreateTime(voa.creattime);
        part.setPic(voa.pic);
        part.setTitleCn(voa.title_cn);
        part.setTitle(voa.title);
        part.setInsertFrom("voa_series_voavideo");
        part.setOther1("");
        part.setOther2("");
        part.setOther3("");

        part.setCollectTime(CommonConstant.GLOBAL_SDF.format(new Date()));
        part.setSound(voa.sound);

        part.setSource("voavideo");

        return part;
    }
}
