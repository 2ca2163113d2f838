/*
 * View contract for a rename screen: the presenter toggles the buttons and progress around a
 * request, then reports the outcome.
 */
package personal.iyuba.personalhomelibrary.ui.info;

import com.zaldenix.module.mvp.MvpView;

interface ModifyNameMvpView extends MvpView {
    void setSubmitButton(boolean wantToEnable);

    void setProgress(boolean wantToShow);

    void setCancelButton(boolean wantToEnable);

    void onModifyResult(boolean isResultBool, String newName);

    void showMessage(String message);
}
