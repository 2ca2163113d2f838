/*
 * Stand-in for LoopView (com.weigan.loopview), which no registry serves: told the index that the wheel
 * settles on.
 */
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
