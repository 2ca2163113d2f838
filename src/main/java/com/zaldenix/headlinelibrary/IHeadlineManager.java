/*
 * Settings of the headline library, written by the app through IHeadline and read by its screens.
 */
package com.zaldenix.headlinelibrary;

import com.zaldenix.play.ListPlayMode;

public class IHeadlineManager {
    public static String appId = "0";
    public static String appName = "";
    public static boolean debug = false;

    public static boolean enableShare = true;
    public static boolean enableGoStore = false;

    /**
     * Credits taken for a PDF export and for a download.
     */
    public static int pdfCredit = 20;
    public static int downloadCredit = 20;

    /**
     * What plays when an audio headline ends, one of ListPlayMode.
     */
    public static int listPlayMode = ListPlayMode.SEQUENCE;

    /**
     * Position of the first ad row in a title list, and the rows between two ads.
     */
    public static int streamAdStart = 3;
    public static int streamAdInterval = 8;

    /**
     * Titles shown from the local database when there is no network.
     */
    public static int offlineTitleMaxCount = 50;

    /**
     * Sentences a user who isn't VIP may evaluate in one headline.
     */
    public static int freeEvaluateCount = 3;

    /**
     * Index of the category tab selected first.
     */
    public static int defaultCategoryIndex = 0;
}
