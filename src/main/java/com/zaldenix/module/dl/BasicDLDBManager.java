/*
 * Gives the whole process one access point to the download-record table. init creates it once, and
 * getInstance returns it afterwards. Construction opens a writable database through DBHelper,
 * which creates or upgrades the table, and hands that database to PartDAO. Every interface method
 * simply forwards to that DAO. The adapter and the presenter fetch the instance in their
 * constructors, so init must run before either is built.
 */
package com.zaldenix.module.dl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public final class BasicDLDBManager implements IPartDAO {
    private static BasicDLDBManager sInstance;
    private final PartDAO dao;

    /**
     * Later calls are ignored, so the first context passed is the one used to open the database.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new BasicDLDBManager(context);
        }
    }

    /**
     * Throws rather than creating the instance lazily, because opening the database needs a
     * Context that only init receives.
     */
    public static BasicDLDBManager getInstance() {
        if (sInstance == null) {
            throw new NullPointerException("Basic DL DB Manager was not initialized yet!");
        } else {
            return sInstance;
        }
    }

    private BasicDLDBManager(Context context) {
        DBHelper helper = new DBHelper(context);
        // Opening here runs DBHelper's onCreate or onUpgrade immediately, on whichever thread
        // calls init.
        SQLiteDatabase database = helper.getWritableDatabase();
        dao = new PartDAO(database);
    }

    @Override
    public void insertBasicHDsDLPart(BasicDLPart part) {
        dao.insertBasicHDsDLPart(part);
    }

    @Override
    public void insertBasicHDsDLPart(List<BasicDLPart> parts) {
        dao.insertBasicHDsDLPart(parts);
    }

    @Override
    public void deleteBasicHDsDLPart(String id, String type) {
        dao.deleteBasicHDsDLPart(id, type);
    }

    @Override
    public void updateBasicHDsDLPart(String id, String type, BasicDLPart part) {
        dao.updateBasicHDsDLPart(id, type, part);
    }

    @Override
    public BasicDLPart queryBasicHDsDLPart(String id, String type) {
        return dao.queryBasicHDsDLPart(id, type);
    }

    @Override
    public List<BasicDLPart> queryAllBasicHDsDLPart() {
        return dao.queryAllBasicHDsDLPart();
    }

    @Override
    public List<BasicDLPart> queryBasicHDsDLPartByCategory(String category) {
        return dao.queryBasicHDsDLPartByCategory(category);
    }

    @Override
    public List<BasicDLPart> queryBasicHDsDLPartByType(String type) {
        return dao.queryBasicHDsDLPartByType(type);
    }

    @Override
    public List<BasicDLPart> queryByPage(int pageSize, int pageKey) {
        return dao.queryByPage(pageSize, pageKey);
    }

    @Override
    public List<BasicDLPart> queryBasicHDsDLPartByPageAndCate(String category, int pageSize, int pageKey) {
        return dao.queryBasicHDsDLPartByPageAndCate(category, pageSize, pageKey);
    }

    @Override
    public List<BasicDLPart> queryBasicHDsDLPartByPageAndType(String type, int pageSize, int pageKey) {
        return dao.queryBasicHDsDLPartByPageAndType(type, pageSize, pageKey);
    }
}
