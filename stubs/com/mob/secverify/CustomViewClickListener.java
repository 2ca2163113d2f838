/*
 * Stand-in for SecVerify's listener of views added to its authorisation page.
 */
package com.mob.secverify;

import android.view.View;

public interface CustomViewClickListener {
    void onClick(View view);
}
