package personal.iyuba.personalhomelibrary.ui.groupChat.getGroupInfo;

import personal.iyuba.personalhomelibrary.data.model.GetGroup;

public interface GetGroupCallBack {

    void getSuccess(GetGroup getGroup);

    void getError();

}
