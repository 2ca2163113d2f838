/*
 * Fixed integer codes 1 to 5, one per stream source. As interface fields they are implicitly
 * public, static and final.
 */
package com.zaldenix.voaseries.data.model;

public interface StreamType {
    int ZALDENIX = 1;
    int YOUDAO = 2;
    int GOOGLE = 3;
    int WEIKE = 4;
    int WINA = 5;
}
