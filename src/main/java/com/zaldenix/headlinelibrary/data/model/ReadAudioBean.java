/*
 * One of a user's published readings of a headline: a sentence reading (with its paragraph and
 * index) or, with shuoshuotype 4, the whole text merged. content and realIndex are filled in from
 * the headline's sentences; readings sort by that sentence position.
 */
package com.zaldenix.headlinelibrary.data.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ReadAudioBean implements Comparable<ReadAudioBean> {

    @SerializedName("id")
    private int id;
    @SerializedName("paraid")
    private int paraid;
    @SerializedName("idIndex")
    private int idIndex;
    @SerializedName("ShuoShuoType")
    private int shuoshuotype;
    @SerializedName("ShuoShuo")
    private String shuoShuo;
    @SerializedName("score")
    private int score;
    @SerializedName("CreateDate")
    private String createDate;

    private String content;
    private int realIndex;

    @Override
    public int compareTo(@NonNull ReadAudioBean o) {
        return Integer.compare(realIndex, o.realIndex);
    }
}
