package com.zaldenix.headlinelibrary.ui.title;

/**
 * headline title view type
 */
@Deprecated
public interface HolderType {
    @Deprecated
    int MIDDLE = 0;
    @Deprecated
    int SMALL = 1;
}
