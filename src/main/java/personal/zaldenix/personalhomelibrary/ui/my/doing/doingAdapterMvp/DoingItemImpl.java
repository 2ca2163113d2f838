/*
 * Callbacks that DoingItemPresenter delivers to a doing item view: translation results, the list
 * position of a deleted doing, the reply to an action with its type code, and messages.
 */
package personal.zaldenix.personalhomelibrary.ui.my.doing.doingAdapterMvp;

import com.zaldenix.module.mvp.MvpView;

import personal.zaldenix.personalhomelibrary.data.model.DoingsNewInfo;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;

public interface DoingItemImpl extends MvpView {

    void onTranslateSuccess(DoingsNewInfo.DataBean bean,String transResult);

    void deleteSuccess(int position);

    void doingHandle(DoingsNewInfo.DataBean bean, CnApiResponse.DoingHandle resultBean, int type);

    void showMessage(String msg);

}
