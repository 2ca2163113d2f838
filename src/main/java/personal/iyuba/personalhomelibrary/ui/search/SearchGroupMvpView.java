/*
 * Callbacks the search presenter uses to drive the group search screen: messages, wait dialog,
 * endless loading, list and hint visibility, and delivery of the first and later result pages.
 */
package personal.iyuba.personalhomelibrary.ui.search;

import com.zaldenix.module.mvp.MvpView;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.GroupTitle;

interface SearchGroupMvpView extends MvpView {

    void showMessage(String msg);

    void showMessage(int msgId);

    void setWaitingDialog(boolean visible);

    void setRecyclerEndless(boolean endless);

    void setRecyclerVisible(boolean visible);

    void setHint(boolean visible);

    void onSearchDataLoaded(List<GroupTitle> list);

    void onMoreDataLoaded(List<GroupTitle> list, int page);
}
