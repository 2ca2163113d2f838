/*
 * Callbacks the publish presenter uses to drive the screen: messages, a ready compressed image,
 * send button and progress state, the send result, the first album and translated text.
 */
package personal.iyuba.personalhomelibrary.ui.publish;

import com.zaldenix.module.mvp.MvpView;

import java.io.File;

import personal.zaldenix.personalhomelibrary.data.model.AlbumList;

interface PublishDoingMvpView extends MvpView {

    void showMessage(String message);

    void onCompressSucceed(File file, String content);

    void setSendButton(boolean status);

    void setSendProgressBar(boolean status);

    void onSendMoodSuccess(int flag, int feedIdId);

    void getDefaultAlbum(AlbumList item);

    void onTranslateSuccess(String translated);

}
