/*
 * Fixed string values that identify the kind of an ad source.
 */
package com.zaldenix.headlinelibrary.data.model;

public interface AdInfoTypes {

    String YOUDAO = "youdao";
    String TENCENT = "ads1";
    String WXMINI = "ads5";
    String WEB = "web";
}
