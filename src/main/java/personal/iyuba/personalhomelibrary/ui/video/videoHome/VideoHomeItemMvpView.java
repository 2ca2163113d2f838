/*
 * Callbacks through which VideoHomeItemPresenter reports delete results, agree results and
 * messages back to a grid cell.
 */
package personal.iyuba.personalhomelibrary.ui.video.videoHome;

import com.zaldenix.module.mvp.MvpView;

import personal.zaldenix.personalhomelibrary.data.model.VideoData;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;

public interface VideoHomeItemMvpView extends MvpView{

    void deleteSuccess(int position);

    void showMessage(String message);

    void doingHandle(VideoData bean, CnApiResponse.DoingHandle resultBean, int flag);
}
