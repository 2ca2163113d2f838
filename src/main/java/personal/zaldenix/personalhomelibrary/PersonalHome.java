/*
 * Static entry point for the library: init opens the local database and the preferences helper
 * from a context, and the two setters overwrite the shared static settings held in
 * PersonalHomeManager; the app's id and name also go to PersonalManager, where the screens and
 * requests read them.
 */
package personal.zaldenix.personalhomelibrary;

import android.content.Context;

import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.zaldenix.personalhomelibrary.data.local.HLDBManager;
import personal.zaldenix.personalhomelibrary.helper.PersonalSPHelper;

public class PersonalHome {

    /**
     * Must run before HLDBManager.getInstance() is used, or that call throws; repeated calls keep
     * the first database instance.
     */
    public static void init(Context context) {
        HLDBManager.init(context);
        PersonalSPHelper.init(context);
    }

    public static void setAppInfo(String id, String name) {
        PersonalHomeManager.appId = id;
        PersonalHomeManager.appName = name;
        PersonalManager.getInstance().AppId = id;
        PersonalManager.getInstance().AppName = name;
    }

    public static void setEnableShare(boolean enable) {
        PersonalHomeManager.enableShare = enable;
    }
}
