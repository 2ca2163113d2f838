/*
 * Packs a batch of impression tracker strings into the JSON body that BrandTrackerMgr sends, and
 * supplies the fixed endpoint it is sent to.
 */
package com.zaldenix.sdk.nativeads;

import java.util.ArrayList;
import java.util.List;

class ImpTrackerWrapper {
    private List<String> mImpTrackers = new ArrayList<String>();
    private String mType = "brandImpr";

    public ImpTrackerWrapper(List<String> impTrackers) {
        mImpTrackers = impTrackers;
    }

    public String getUrl() {
        return "http://gorgon.youdao.com/gorgon/mimpr.s";
    }

    public String toJson() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"type\":").append("\"").append(mType).append("\",");
        sb.append("\"imptracker\":[");
        boolean isFirst = true;
        for (String tracker : mImpTrackers) {
            // Keep only the query part of the tracker URL
            int qIdx = tracker.indexOf("?");
            // Example: "host/path?a=1" becomes "a=1". "abc" has no '?' (qIdx -1), so it is kept
            // whole, and "host/path?" ends at the '?', so it is kept whole too.
            String trk = qIdx + 1 > 0 && qIdx + 1 < tracker.length() ? tracker.substring(qIdx + 1) : tracker;
            // A comma is written before every item except the first, giving for example
            // {"type":"brandImpr","imptracker":["a=1","b=2"]}.
            if (!isFirst) sb.append(",\"").append(trk).append("\"");
            else sb.append("\"").append(trk).append("\"");
            isFirst = false;
        }
        sb.append("]");
        sb.append("}");
        return sb.toString();
    }
}
