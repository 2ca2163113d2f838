/*
 * Holds the values that EditViewDialog.Builder collects until create applies them. Unset strings
 * stay null and maxEms stays 0.
 */
package personal.iyuba.personalhomelibrary.widget.dialog;

import android.content.Context;

/**
 * 功能：EditDialog 参数
 *
 */
public  class EditDialogParams {

    public Context context;
    public EditDialogCallBack callBack;
    public String mTitle;
    public String mMessage;
    public String mEtInput;
    public String mAgree;
    public String mHint;
    /**
     * 0 means no length filter is applied.
     */
    public int maxEms;

    public EditDialogParams(Context context, EditDialogCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }
}
