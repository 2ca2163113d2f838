/*
 * Describes where ads go in a content stream. ClientPositioning is a builder holding sorted,
 * unique fixed positions plus one repeat interval, where NO_REPEAT means no repeating slots. clone
 * makes an independent copy, which DelayClientPositioning relies on. ServerPositioning carries no
 * data here.
 */
package com.zaldenix.sdk.nativeads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Different apps may have their own rules for positioning ads. For a very wide range of given ad
 * placement needs, the following APIs allow for a wide range of possibilities and configurations,
 * but still abstract away much of the cluster management and ad placement logic.
 */
public final class NativeAdPositioning {
    /**
     * A builder class for constructing ad positioning in the client.
     */
    public static class ClientPositioning {
        /**
         * The largest int, used as an interval that is never reached.
         */
        public final static int NO_REPEAT = Integer.MAX_VALUE;

        private final ArrayList<Integer> mFixedPositions;
        private int mRepeatInterval;

        public ClientPositioning () {
            mFixedPositions = new ArrayList<>();
            mRepeatInterval = NO_REPEAT;
        }

        /**
         * Places an ad after every 'interval' items in the stream. An interval of 1 or less
         * disables repeating positions.
         *
         * @param interval Interval between repeating position and previous one
         */
        public ClientPositioning enableRepeatingPositions(final int interval) {
            // Example: 1, 0 or -3 log a warning and reset the interval to NO_REPEAT, which also
            // discards any interval set earlier; 2 or more is stored as given.
            if (interval <= 1) {
                Timber.w("Trying to set repeating interval as %s. " +
                        "Repeating interval must be greater than 1", interval);
                mRepeatInterval = NO_REPEAT;
                return this;
            }
            mRepeatInterval = interval;
            return this;
        }

        /**
         * Add a position in the stream where an ad should be placed. Positions are zero indexed,
         * kept sorted and stored only once; negative positions are ignored.
         *
         * @param position The position in the original stream at which this ad should appear
         */
        public ClientPositioning addFixedPosition(final int position) {
            if (position < 0) {
                Timber.w("trying to add %s as fixed position. " +
                        "A fixed position has to be greater than 0.", position);
                return this;
            }
            // binarySearch relies on mFixedPositions staying sorted. Example: with [2, 7], adding
            // 5 gives index -3 and ~index 2, so the list becomes [2, 5, 7]; adding 5 again finds
            // index 1 and changes nothing. Zero is accepted.
            int index = Collections.binarySearch(mFixedPositions, position);
            if (index < 0) {
                mFixedPositions.add(~index, position);
            }
            return this;
        }

        public int getRepeatingInterval() {
            return mRepeatInterval;
        }

        /**
         * Returns the internal list, not a copy, so changes by the caller alter this positioning
         * and the sorted order that addFixedPosition depends on.
         */
        public List<Integer> getFixedPositions() {
            return mFixedPositions;
        }
    }


    /**
     * A builder class for constructing ad positioning
     * to be determined by the server.
     */
    public static class ServerPositioning {
    }

    /**
     * The copy gets its own list, so fixed positions added later to either instance never show in
     * the other.
     */
    public static ClientPositioning clone(final ClientPositioning clientPositioning) {
        final ClientPositioning ret = new ClientPositioning();

        // Copy values into new positioning instance
        ret.mFixedPositions.addAll(clientPositioning.mFixedPositions);
        ret.mRepeatInterval = clientPositioning.mRepeatInterval;

        return ret;
    }

    public static ClientPositioning clientPositioning() {
        return new ClientPositioning();
    }

    public static ServerPositioning serverPositioning() {
        return new ServerPositioning();
    }

}
