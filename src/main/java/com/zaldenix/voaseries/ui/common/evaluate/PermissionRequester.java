/*
 * Lets an EvaluateHolder hand its evaluate and share requests to an implementer.
 */
package com.zaldenix.voaseries.ui.common.evaluate;

public interface PermissionRequester {

    void requestEvaluate(EvaluateHolder holder);

    void requestShare(EvaluateHolder holder);
}
