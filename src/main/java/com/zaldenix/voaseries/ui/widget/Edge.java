/*
 * Names one side of a rectangle; RoundEdgeDrawable rounds the two corners on that side.
 */
package com.zaldenix.voaseries.ui.widget;

/**
 * 圆角所在的边
 */
public enum Edge {
    LEFT, TOP, RIGHT, BOTTOM
}
