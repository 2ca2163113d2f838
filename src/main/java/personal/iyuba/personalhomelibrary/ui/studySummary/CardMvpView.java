/*
 * View contract for CardFragment: a toast message, and delivery of a study summary tagged with its
 * card type.
 */
package personal.iyuba.personalhomelibrary.ui.studySummary;

import com.zaldenix.module.mvp.MvpView;

import personal.zaldenix.personalhomelibrary.data.model.StudySummary;

public interface CardMvpView extends MvpView {

    void showMessage(String msg);

    void getSummary(int type, StudySummary summary);
}
