/*
 * Adds nothing of its own; all behavior comes from TheWXEntryActivity.
 */
package com.zaldenix.VoaVideo.wxapi;

import com.zaldenix.voaseries.ui.wx.TheWXEntryActivity;

public class WXEntryActivity extends TheWXEntryActivity {
}
