/*
 * Reports full-screen support as always true.
 */
package com.zaldenix.voaseries.ui.study;

public class StudyLayoutHelper {
    static boolean supportFullScreen() {
        return true;
    }

}
