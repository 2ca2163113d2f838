/*
 * The callbacks PublishMoodPresenter uses to report sending progress and results to the screen.
 */
package com.zaldenix.voaseries.ui.user.friends;

import com.zaldenix.module.mvp.MvpView;

interface PublishMoodMvpView extends MvpView {
  void showMessage(int messageId);
  void showMessage(String message);
  void setSendButton(boolean isEnable);
  void setSendProgressBar(boolean isVisible);
  void onSendMoodSuccess();
}
