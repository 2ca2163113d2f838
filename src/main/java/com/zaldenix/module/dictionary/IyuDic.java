/*
 * Sets up the dictionary module at startup: it stores the search API on DataManager, initialises
 * DicInfoHelper, ensures the bundled database file exists at the current version, then initialises
 * DicDBManager and WordQueryManager. The database is copied from a raw resource when the file is
 * absent or when the version recorded in DicInfoHelper is lower than Constant.DB_VERSION. The
 * version is recorded only after a copy succeeds; a failed copy deletes the file, so the next init
 * copies again. init must run before DicDBManager or WordQueryManager are used.
 */
package com.zaldenix.module.dictionary;

import android.content.Context;

import com.zaldenix.module.dictionary.data.DataManager;
import com.zaldenix.module.dictionary.data.local.DicDBManager;
import com.zaldenix.module.dictionary.data.local.DicInfoHelper;
import com.zaldenix.module.dictionary.manager.WordQueryManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

import timber.log.Timber;

/**
 * 词典入口
 */
public class IyuDic {

    /**
     * 初始化
     */
    public static void init(Context application, String appId, String searchApi) {
        // 初始化远程数据管理器
        DataManager.getInstance().setSearchApi(searchApi);

        // 初始化配置保存
        DicInfoHelper.init(application);
        final DicInfoHelper infoHelper = DicInfoHelper.getInstance();

        // 初始化 dic_db: the file DicDBManager's helper opens
        File dbFile = application.getDatabasePath(Constant.DB_NAME);
        // On a fresh install the databases directory may not exist yet, and FileOutputStream
        // cannot create a file inside a missing directory.
        File dbDir = dbFile.getParentFile();
        if (!dbDir.exists()) {
            dbDir.mkdirs();
        }
        Timber.i("dictionary db File: %s", dbFile.getAbsolutePath());
        if (!dbFile.exists()) {
            Timber.i("old database not exist, create it");
            setDBStuff(application, dbFile, infoHelper);
        } else {
            int oldVersion = infoHelper.getDBVersion();
            Timber.i("old DB version: %s", oldVersion);
            // For example, a stored version of 1 against DB_VERSION 2 deletes the existing file
            // and copies the bundled one in its place.
            if (oldVersion < Constant.DB_VERSION) {
                dbFile.delete();
                setDBStuff(application, dbFile, infoHelper);
            } else {
                Timber.i("old database is the latest version");
            }
        }
        // Runs after the copy so the database helper opens the file just written.
        DicDBManager.init(application);

        // 初始化
        IyuDicManager.appId = appId;
        // Receives the same DataManager singleton whose search API was set at the start of init.
        WordQueryManager.init(DataManager.getInstance(), DicDBManager.getInstance());
    }

    private static void setDBStuff(Context application, File dbFile, DicInfoHelper infoHelper) {
        // copy an exist file
        try (InputStream in = application.getResources().openRawResource(R.raw.dictionary_v2);
             FileChannel fc = new FileOutputStream(dbFile).getChannel()) {
            ReadableByteChannel rbc = Channels.newChannel(in);
            // available() supplies the byte count that transferFrom copies, starting at file
            // position 0.
            int inLength = in.available();
            Timber.i("raw file length: %s", inLength);
            fc.transferFrom(rbc, 0, inLength);
            Timber.i("dictionary db copy accomplished");
            // Reached only when the copy threw nothing, so an IOException leaves the old version
            // number stored and the partial file is removed in the catch.
            infoHelper.putDBVersion(Constant.DB_VERSION);
        } catch (IOException e) {
            Timber.e(e);
            dbFile.delete();
        }
    }
}
