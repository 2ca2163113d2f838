/*
 * One quiz question of a lesson with up to four answer options, mapped by Gson.
 */
package com.zaldenix.voaseries.data.model;

import com.google.gson.annotations.SerializedName;

public class VoaExam {

    @SerializedName("Question")
    public String question;

    @SerializedName("TestType")
    public String testType;

    @SerializedName("IndexId")
    public int indexId;

    /**
     * This field is not annotated, so Gson maps it under its own name.
     */
    public int voaid;

    @SerializedName("Answer1")
    public String answer1;

    @SerializedName("Answer")
    public String answer;

    @SerializedName("Answer2")
    public String answer2;

    @SerializedName("Answer3")
    public String answer3;

    @SerializedName("Answer4")
    public String answer4;
}
