/*
 * Holds a user's current and target levels as 1-based ints, maps each to its display label, and
 * packs all six into a pair of comma-separated lists. Until setData runs, every level is 0, which
 * the getters show as the first label.
 */
package com.zaldenix.module.intelligence.ui;

import android.util.Pair;

class EditInfo {
    /**
     * Overall levels index LEVEL_ALL (8 labels); listening/speaking and reading/writing levels
     * index LEVEL_PART (6 labels). split(",") yields one element per label.
     */
    static final String[] LEVEL_ALL = "初中,高中,三级,四级,六级,专业八级,托福,雅思".split(",");
    static final String[] LEVEL_PART = "0级,生疏,一般,熟练,精通,专家".split(",");

    // Levels are 1-based; out-of-range values fall back to the first label
    int currentEngLevel;
    int currentListenSpeakLevel;
    int currentReadWriteLevel;
    int targetEngLevel;
    int targetListenSpeakLevel;
    int targetReadWriteLevel;

    public void setData(int cel, int clsl, int crwl, int tel, int tlsl, int trwl) {
        currentEngLevel = cel;
        currentListenSpeakLevel = clsl;
        currentReadWriteLevel = crwl;
        targetEngLevel = tel;
        targetListenSpeakLevel = tlsl;
        targetReadWriteLevel = trwl;
    }

    public String getCurrentEngLevel() {
        if (currentEngLevel <= 0 || currentEngLevel > LEVEL_ALL.length) {
            return LEVEL_ALL[0];
        }
        // A level of 3 returns LEVEL_ALL[2], the third label; 9 exceeds the length of 8 and falls
        // back.
        return LEVEL_ALL[currentEngLevel - 1];
    }

    public String getCurrentListenSpeakLevel() {
        if (currentListenSpeakLevel <= 0 || currentListenSpeakLevel > LEVEL_PART.length) {
            return LEVEL_PART[0];
        }
        return LEVEL_PART[currentListenSpeakLevel - 1];
    }

    public String getCurrentReadWriteLevel() {
        if (currentReadWriteLevel <= 0 || currentReadWriteLevel > LEVEL_PART.length) {
            return LEVEL_PART[0];
        }
        return LEVEL_PART[currentReadWriteLevel - 1];
    }

    public String getTargetEngLevel() {
        if (targetEngLevel <= 0 || targetEngLevel > LEVEL_ALL.length) {
            return LEVEL_ALL[0];
        }
        return LEVEL_ALL[targetEngLevel - 1];
    }

    public String getTargetListenSpeakLevel() {
        if (targetListenSpeakLevel <= 0 || targetListenSpeakLevel > LEVEL_PART.length) {
            return LEVEL_PART[0];
        }
        return LEVEL_PART[targetListenSpeakLevel - 1];
    }

    public String getTargetReadWriteLevel() {
        if (targetReadWriteLevel <= 0 || targetReadWriteLevel > LEVEL_PART.length) {
            return LEVEL_PART[0];
        }
        return LEVEL_PART[targetReadWriteLevel - 1];
    }

    public Pair<String, String> buildKeyValuePair() {
        // Keys and values pair by position: ptalklevel, preadlevel and plevel take the current
        // listen/speak, read/write and overall levels, then glevel, gtalklevel and greadlevel take
        // the targets. Values are sent raw, so 0 or an out-of-range level passes through unmapped,
        // unlike in the getters.
        String key = "ptalklevel,preadlevel,plevel,glevel,gtalklevel,greadlevel";
        String value = currentListenSpeakLevel + ","
                + currentReadWriteLevel + "," + currentEngLevel + ","
                + targetEngLevel + "," + targetListenSpeakLevel + ","
                + targetReadWriteLevel;
        return new Pair<>(key, value);
    }

    private static final String COMMA = ",";
}
