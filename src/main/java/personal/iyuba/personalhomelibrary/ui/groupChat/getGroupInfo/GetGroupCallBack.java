/*
 * Callback receiving a GetGroup on success, or an argument-less error notice.
 */
package personal.iyuba.personalhomelibrary.ui.groupChat.getGroupInfo;

import personal.zaldenix.personalhomelibrary.data.model.GetGroup;

public interface GetGroupCallBack {

    void getSuccess(GetGroup getGroup);

    void getError();

}
