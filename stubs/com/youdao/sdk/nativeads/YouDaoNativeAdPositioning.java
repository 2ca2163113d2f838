/*
 * Stand-in for the Youdao ad SDK's ad positions in a list: fixed positions and a repeat interval.
 */
package com.youdao.sdk.nativeads;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds list ad positions: fixed positions stay sorted and free of duplicates, negative ones are
 * ignored, an interval of 1 or less means no repeat, and build() returns the same object.
 */
public class YouDaoNativeAdPositioning {
    public static class YouDaoClientPositioning {
        public static final int NO_REPEAT = Integer.MAX_VALUE;
        private final List<Integer> fixedPositions = new ArrayList<>();
        private int repeatingInterval = NO_REPEAT;

        public YouDaoClientPositioning addFixedPosition(int position) {
            if (position >= 0 && !fixedPositions.contains(position)) {
                fixedPositions.add(position);
                java.util.Collections.sort(fixedPositions);
            }
            return this;
        }

        public YouDaoClientPositioning enableRepeatingPositions(int interval) {
            repeatingInterval = interval > 1 ? interval : NO_REPEAT;
            return this;
        }

        public List<Integer> getFixedPositions() {
            return fixedPositions;
        }

        public int getRepeatingInterval() {
            return repeatingInterval;
        }

        public YouDaoClientPositioning build() {
            return this;
        }
    }

    public static YouDaoClientPositioning newBuilder() {
        return new YouDaoClientPositioning();
    }

    public static YouDaoClientPositioning clone(YouDaoClientPositioning positioning) {
        YouDaoClientPositioning copy = new YouDaoClientPositioning();
        copy.fixedPositions.addAll(positioning.fixedPositions);
        copy.repeatingInterval = positioning.repeatingInterval;
        return copy;
    }
}
