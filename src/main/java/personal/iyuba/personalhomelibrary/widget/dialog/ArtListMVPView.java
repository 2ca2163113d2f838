/*
 * View-side contract that is notified when the category list loads.
 */
package personal.iyuba.personalhomelibrary.widget.dialog;

import com.zaldenix.module.mvp.MvpView;

/**
 * 功能：分类目录 视图层
 *
 */
public interface ArtListMVPView extends MvpView {

    void getListSuccess();
}
