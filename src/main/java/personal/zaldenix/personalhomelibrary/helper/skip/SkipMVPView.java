/*
 * Callback contract that SkipPresenter reports to: showMessage on a failed fetch, getVoaSuccess
 * with the category and the loaded Voa for VOA or BBC items, and getNewsSuccess with the first
 * headline result.
 */
package personal.zaldenix.personalhomelibrary.helper.skip;

import com.zaldenix.module.mvp.MvpView;

import personal.zaldenix.personalhomelibrary.data.model.HeadlineTopCategory;
import personal.zaldenix.personalhomelibrary.data.model.Voa;

/**
 * 热点文章详情数据获取的返回器
 */
public interface SkipMVPView extends MvpView {
    void showMessage(String message);

    void getVoaSuccess(String category, Voa voa);

    void getNewsSuccess(HeadlineTopCategory headlineTopCategory);
}
