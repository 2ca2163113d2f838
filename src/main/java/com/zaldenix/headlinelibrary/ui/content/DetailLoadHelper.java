/*
 * Loads the detail paragraphs of one headline, identified by type and id. The local database is
 * used as a cache in front of the server. A database miss is signalled as an error, which switches
 * the Single to the server request. The server result is then written back to the database.
 */
package com.zaldenix.headlinelibrary.ui.content;

import com.zaldenix.headlinelibrary.data.DataManager;
import com.zaldenix.headlinelibrary.data.local.db.HLDBManager;
import com.zaldenix.headlinelibrary.data.model.HeadlineDetail;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.Single;

import java.util.List;

/**
 * 用于获取资讯的详情
 */
public class DetailLoadHelper {
    private final DataManager mDataManager;
    private final HLDBManager mDBManager;

    public DetailLoadHelper() {
        mDataManager = DataManager.getInstance();
        mDBManager = HLDBManager.getInstance();
    }

    /**
     * 先从本地数据库查找详情，找不到时再从服务器获取。
     */
    public Single<List<HeadlineDetail>> getDetail(String type, String id) {
        // Any error from the database lookup, including an ordinary miss, falls through to the
        // server request.
        return findDetailInDB(type, id)
                .onErrorResumeNext(getLatestDetail(type, id));
    }

    private Single<List<HeadlineDetail>> findDetailInDB(String type, String id) {
        return Single.create(emitter -> {
            // findDetails takes the id before the type, the reverse of this method's parameters.
            // An empty list counts as not found.
            List<HeadlineDetail> details = mDBManager.findDetails(id, type);
            if (details.size() > 0) {
                RxUtil.invokeSuccess(emitter, details);
            } else {
                RxUtil.invokeError(emitter, new Throwable("not found"));
            }
        });
    }

    public Single<List<HeadlineDetail>> getLatestDetail(String type, String id) {
        return mDataManager.getDetails(type, id)
                .doOnSuccess(mDBManager::saveDetails);
    }
}
