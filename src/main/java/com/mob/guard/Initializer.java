/*
 * Contract for a component that performs setup given an Android Context.
 */
package com.mob.guard;

import android.content.Context;

public interface Initializer {
    void init(Context context);
}
