/*
 * Holds one report page: an icon, a title and up to three name/info pairs, each pair shown only
 * when both values are non-null.
 */
package com.zaldenix.voaseries.ui.report;

import android.text.SpannableStringBuilder;

class ReportItem {
    public int iconId;
    public String title;

    public String part0Name;
    public SpannableStringBuilder part0Info;
    public String part1Name;
    public SpannableStringBuilder part1Info;
    public String part2Name;
    public SpannableStringBuilder part2Info;

    public ReportItem(int iconId, String title) {
        this.iconId = iconId;
        this.title = title;
    }
}
