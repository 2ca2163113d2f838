/*
 * Single no-argument callback, onChanged, that carries no data about what changed.
 */
package com.zaldenix.voaseries.ui.common.evaluate;

public interface OnEvaluatedListener {

    void onChanged();
}
