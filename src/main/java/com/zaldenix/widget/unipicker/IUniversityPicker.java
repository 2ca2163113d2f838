/*
 * Public entry point whose init opens the database; it must run before any UniversityPickerDialog
 * is constructed.
 */
package com.zaldenix.widget.unipicker;

import android.content.Context;

public class IUniversityPicker {
    public static void init(Context appContext) {
        DBManager.init(appContext);
    }
}
