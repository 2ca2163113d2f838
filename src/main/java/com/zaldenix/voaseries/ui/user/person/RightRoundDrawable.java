/*
 * Fixes the base round-edge drawable to color 0x33FFFFFF (white at about 20% alpha), radius 1000
 * and the right edge, so callers pass no arguments.
 */
package com.zaldenix.voaseries.ui.user.person;

import com.zaldenix.voaseries.ui.widget.Edge;
import com.zaldenix.voaseries.ui.widget.RoundEdgeDrawable;

/**
 * 个人主页按钮的背景：半透明白色，右边两个角为半圆（圆角半径大于半高时按半高画）.
 */
public class RightRoundDrawable extends RoundEdgeDrawable {

    public RightRoundDrawable() {
        super(0x33FFFFFF, 1000f, Edge.RIGHT);
    }
}
