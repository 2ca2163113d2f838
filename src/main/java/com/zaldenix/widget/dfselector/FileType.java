/*
 * Int codes: fileType values for rows, and selectType values for which rows can be selected.
 */
package com.zaldenix.widget.dfselector;

public class FileType {
    public static final int FOLDER = 10;
    public static final int FILE = 20;
    public static final int UPTO = 30;
    public static final int AUDIO = 1;
    public static final int VIDEO = 2;
    public static final int IMAGE = 3;
    public static final int TEXT = 4;
    public static final int OTHER = 5;

    public static final int All = 100;
}
