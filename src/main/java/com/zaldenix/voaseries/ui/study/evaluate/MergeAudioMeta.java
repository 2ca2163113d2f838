/*
 * Holds the display data and merge state of one voa's merged recording in public fields that
 * callers fill in, with a toString that prints every field.
 */
package com.zaldenix.voaseries.ui.study.evaluate;

class MergeAudioMeta {
    public int voaId;
    public String imgUrl;
    public int score;
    public String title;
    public String titleCn;
    public String description;
    public boolean isAllDone;
    public String mergeUrl;

    @Override
    public String toString() {
        return "MergeAudioMeta{" +
                "voaId=" + voaId +
                ", imgUrl='" + imgUrl + '\'' +
                ", score=" + score +
                ", title='" + title + '\'' +
                ", titleCn='" + titleCn + '\'' +
                ", description='" + description + '\'' +
                ", isAllDone=" + isAllDone +
                ", mergeUrl='" + mergeUrl + '\'' +
                '}';
    }
}
