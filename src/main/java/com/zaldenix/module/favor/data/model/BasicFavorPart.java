/*
 * One favourite headline of one user, as stored in the BasicFavorPartHeadlinesList table: the
 * headline's own fields, plus the user, the favour flag ("1" favoured, "0" cancelled), the sync
 * flag ("1" synced with the server, "0" changed locally) and the collect time.
 */
package com.zaldenix.module.favor.data.model;

import android.text.TextUtils;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BasicFavorPart {

    private String id;
    private String userId;
    private String type;
    private String category;
    private String categoryName;
    private String createTime;
    private String pic;
    private String titleCn;
    private String title;
    private String synflg;
    private String insertFrom;
    private String other1;
    private String other2;
    private String other3;
    private String flag;
    private String collectTime;
    private String sound;
    private String source;
    private String seriesId;

    /**
     * A row is keyed by id, user and type, so all three must be set.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(type);
    }
}
