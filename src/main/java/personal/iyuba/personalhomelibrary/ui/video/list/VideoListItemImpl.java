/*
 * Defines the view side of a single video item: it gets the server reply to a feed action together
 * with the item and action flag, or an error message.
 */
package personal.iyuba.personalhomelibrary.ui.video.list;

import com.zaldenix.module.mvp.MvpView;

import personal.zaldenix.personalhomelibrary.data.model.VideoData;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;

public interface VideoListItemImpl extends MvpView {
    void doingHandle(VideoData bean, CnApiResponse.DoingHandle resultBean, int flag);//动态操作Callback

    void showMessage(String message);
}
