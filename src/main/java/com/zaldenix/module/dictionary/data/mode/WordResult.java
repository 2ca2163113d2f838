package com.zaldenix.module.dictionary.data.mode;

import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of a word lookup result whose JSON keys mix cases, such as "Word" and "WordId".
 * AppsService.queryWord returns it.
 */
public class WordResult{

    /**
     * A shared instance whose fields are all null.
     */
    public static final WordResult EMPTY_WORD = new WordResult();

    @SerializedName("def")
    public String def;

    @SerializedName("Word")
    public String word;

    @SerializedName("ph_am")
    public String ph_am;

    @SerializedName("WordId")
    public String wordId;

    @SerializedName("ph_am_mp3")
    public String ph_am_mp3;

    @SerializedName("ph_en_mp3")
    public String ph_en_mp3;

    @SerializedName("ph_en")
    public String ph_en;


}
