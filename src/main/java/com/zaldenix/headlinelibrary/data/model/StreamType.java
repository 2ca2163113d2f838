/*
 * Integer codes for stream sources; StreamTypeInfo.getTypes returns values from this set.
 */
package com.zaldenix.headlinelibrary.data.model;

public interface StreamType {

    int ZALDENIX = 1;
    int YOUDAO = 2;
    int GOOGLE = 3;
    int WEIKE = 4;
    int WINA = 5;
}
