/*
 * Holds a single int ranking-kind code in a public field.
 */
package com.zaldenix.voaseries.ui.rank;

class GoRankInfoEvent {
    public int dataType;

    public GoRankInfoEvent(int dataType) {
        this.dataType = dataType;
    }
}
