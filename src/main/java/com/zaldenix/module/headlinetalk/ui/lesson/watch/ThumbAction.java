/*
 * Integer constants for the two thumb states, unthumbed and thumbed.
 */
package com.zaldenix.module.headlinetalk.ui.lesson.watch;

interface ThumbAction {
    int UN_THUMB = 0;
    int THUMB = 1;
}
