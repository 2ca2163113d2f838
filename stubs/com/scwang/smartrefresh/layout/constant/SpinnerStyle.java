/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: how a header
 * or footer moves while pulled. The stand-in's header and footer sit in the layout's flow, as Translate.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
