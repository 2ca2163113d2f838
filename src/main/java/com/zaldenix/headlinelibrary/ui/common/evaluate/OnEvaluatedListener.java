/*
 * A callback with no arguments, fired when evaluation data changes.
 */
package com.zaldenix.headlinelibrary.ui.common.evaluate;

/*
 评测数据发生变化回调
 */
public interface OnEvaluatedListener {

    void onChanged();
}
