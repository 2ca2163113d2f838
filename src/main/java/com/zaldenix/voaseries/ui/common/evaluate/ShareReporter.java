/*
 * Defines one callback, report, which takes three int values; each implementer decides what it
 * does with them.
 */
package com.zaldenix.voaseries.ui.common.evaluate;

public interface ShareReporter {

    void report(int voaid, int index, int type);
}
