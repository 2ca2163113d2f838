/*
 * Declares a single callback that reports a share event by type, item id and user id.
 */
package com.zaldenix.headlinelibrary.ui.common.evaluate;

public interface ShareReporter {

    void report(int type, int id, int userId);
}
