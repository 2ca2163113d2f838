/*
 * Adds nothing of its own; all behavior comes from TheWXPayEntryActivity.
 */
package com.zaldenix.VoaVideo.wxapi;

import com.zaldenix.voaseries.ui.wx.TheWXPayEntryActivity;

public class WXPayEntryActivity extends TheWXPayEntryActivity {
}
