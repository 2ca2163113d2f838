/*
 * Process-wide store of small user values and message times in one private SharedPreferences file.
 * init must run once with a Context before any getInstance call, otherwise getInstance throws.
 * Later init calls keep the first instance and ignore the new context. Each put writes
 * asynchronously through apply, and each getter returns a fixed default when its key is absent.
 */
package personal.zaldenix.personalhomelibrary.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PersonalSPHelper {
    private final SharedPreferences mPref;
    private static PersonalSPHelper sInstance;

    private static final String PREF_NAME = "push_series_info";

    public static void init(Context appContext){
        if(sInstance == null){
            sInstance = new PersonalSPHelper(appContext);
        }
    }

    public static PersonalSPHelper getInstance(){
        if(sInstance == null){
            throw new NullPointerException("not init");
        }
        return sInstance;
    }

    private PersonalSPHelper(Context appContext){
        // The context is used only to open the preferences; the SharedPreferences object is kept
        // for all later reads and writes.
        mPref = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void putSystemMessageTime(long time){
        mPref.edit().putLong("system_message",time).apply();
    }

    public long getSystemMessageTime(){
        return mPref.getLong("system_message",0);
    }

    /**
     * Group times are keyed by the group id's decimal text, so group 12 uses the key "12" in the
     * same file as the named keys.
     */
    public void putGroupMessageTime(long time,int groupId){
        mPref.edit().putLong(String.valueOf(groupId),time).apply();
    }

    /**
     * A group with no stored time reads as 0, the same default as the system message time.
     */
    public long getGroupMessageTime(int groupId){
        return mPref.getLong(String.valueOf(groupId),0);
    }

    public void putUserId(int uId){
        mPref.edit().putInt("test_uid",uId).apply();
    }

    public int getUserId(){
        return mPref.getInt("test_uid",0);
    }

    public void putUserName(String name){
        mPref.edit().putString("test_u_name",name).apply();
    }

    public String getUserName(){
        return mPref.getString("test_u_name","");
    }

    public void putViP(String vip){
        mPref.edit().putString("vip_statues",vip).apply();
    }

    /**
     * A missing VIP value reads as the string "0", not as an empty string like the name and path.
     */
    public String getVip(){
        return mPref.getString("vip_statues","0");
    }

    public void putMainPath(String name){
        mPref.edit().putString("main_path",name).apply();
    }

    public String getMainPath(){
        return mPref.getString("main_path","");
    }
}
