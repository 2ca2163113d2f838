/*
 * Mutable holder for a headline id, image URL, score, titles, description, a completion flag and a
 * merge URL; fields are public and set directly without checks, and toString prints every field,
 * quoting the strings.
 */
package com.zaldenix.headlinelibrary.ui.content.eval;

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
