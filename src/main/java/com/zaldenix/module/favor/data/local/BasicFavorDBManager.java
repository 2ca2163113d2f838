/*
 * Process-wide entry point to the favorites database. init builds the single instance once,
 * opening the database through DBHelper and giving it to PartDAO. Every IPartDAO method then
 * passes its arguments to that DAO unchanged, so rules about keys, sync flags and ordering live in
 * PartDAO. getInstance throws until init has run, and the same open database is kept for the life
 * of the process.
 */
package com.zaldenix.module.favor.data.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.module.favor.data.model.BasicFavorPart;

import java.util.List;

public final class BasicFavorDBManager implements IPartDAO {

    private static BasicFavorDBManager sInstance;

    private final PartDAO dao;

    /**
     * Only the first call builds the instance; later calls, even with another context, leave it
     * unchanged.
     */
    public static void init(Context appContext) {
        if (sInstance == null) {
            sInstance = new BasicFavorDBManager(appContext);
        }
    }

    public static BasicFavorDBManager getInstance() {
        if (sInstance == null) {
            // Throwing here makes a missing BasicFavor.init fail at the first use rather than
            // returning null.
            throw new NullPointerException("Basic favor db manager was not initialized yet!");
        }
        return sInstance;
    }

    private BasicFavorDBManager(Context appContext) {
        final DBHelper dbHelper = new DBHelper(appContext);
        // The database is opened here, during init on the calling thread, and this one handle
        // serves all later calls.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        dao = new PartDAO(db);
    }

    @Override
    public void saveBasicHDsFavorPart(BasicFavorPart part) {
        dao.saveBasicHDsFavorPart(part);
    }

    @Override
    public void insertBasicHDsFavorPart(List<BasicFavorPart> parts) {
        dao.insertBasicHDsFavorPart(parts);
    }

    @Override
    public void replaceAllFavorPart(List<BasicFavorPart> parts) {
        // Forwarded unchanged; what counts as "all" for the replacement is decided in PartDAO.
        dao.replaceAllFavorPart(parts);
    }

    @Override
    public void deleteBasicHDsFavorPart(String id, String uid, String type) {
        dao.deleteBasicHDsFavorPart(id, uid, type);
    }

    @Override
    public void updateBasicHDsFavorPart(BasicFavorPart part) {
        dao.updateBasicHDsFavorPart(part);
    }

    @Override
    public void updateBasicHDsFavorPart(List<BasicFavorPart> parts) {
        dao.updateBasicHDsFavorPart(parts);
    }

    @Override
    public BasicFavorPart queryBasicHDsFavorPart(String id, String uid, String type) {
        return dao.queryBasicHDsFavorPart(id, uid, type);
    }

    /**
     * The check takes only the sync flag, with no user, so it is not limited to one user's rows.
     */
    @Override
    public boolean querySyncFavorPartExist(String synflg) {
        return dao.querySyncFavorPartExist(synflg);
    }

    @Override
    public List<BasicFavorPart> queryAllBasicHDsFavorPart(String user) {
        return dao.queryAllBasicHDsFavorPart(user);
    }

    @Override
    public List<BasicFavorPart> queryAllBasicHDsFavorPart(String user, String insertFrom) {
        // insertFrom narrows the single-argument overload's result by the InsertFrom column value
        // passed in.
        return dao.queryAllBasicHDsFavorPart(user, insertFrom);
    }

    @Override
    public List<BasicFavorPart> queryAllSyznBasicHDsFavorPart(String user, String Synflg) {
        return dao.queryAllSyznBasicHDsFavorPart(user, Synflg);
    }

    @Override
    public List<BasicFavorPart> queryBasicHDsFavorPartByCategory(String user, String category) {
        return dao.queryBasicHDsFavorPartByCategory(user, category);
    }

    @Override
    public List<BasicFavorPart> queryBasicHDsFavorPartByType(String user, String type) {
        return dao.queryBasicHDsFavorPartByType(user, type);
    }

    @Override
    public List<BasicFavorPart> queryBasicHDsFavorPartByPage(String user, int count, int offset) {
        // count is the page size and offset the number of rows skipped before the page starts.
        return dao.queryBasicHDsFavorPartByPage(user, count, offset);
    }

    @Override
    public List<BasicFavorPart> queryBasicHDsFavorPartByPage(String user, String insertFrom, int count, int offset) {
        // Same paging as the overload above, also filtered by insertFrom.
        return dao.queryBasicHDsFavorPartByPage(user, insertFrom, count, offset);
    }

    @Override
    public List<BasicFavorPart> queryBasicHDsFavorPartByPageAndCate(String user, String category, int count, int offset) {
        return dao.queryBasicHDsFavorPartByPageAndCate(user, category, count, offset);
    }

    @Override
    public List<BasicFavorPart> queryBasicHDsFavorPartByPageAndType(String user, String type, int count, int offset) {
        return dao.queryBasicHDsFavorPartByPageAndType(user, type, count, offset);
    }
}
