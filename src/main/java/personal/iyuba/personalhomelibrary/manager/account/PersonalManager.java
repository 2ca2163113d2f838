/*
 * Keeps the current user's id, name, VIP state and main-activity path in one instance, which the
 * nested holder class creates on the first getInstance call. The setters for id, VIP state and
 * path also write the value through PersonalSPHelper. getVipState falls back to the stored VIP
 * value when the value in memory is empty or "0".
 */
package personal.iyuba.personalhomelibrary.manager.account;

import android.text.TextUtils;

import personal.zaldenix.personalhomelibrary.helper.PersonalSPHelper;

public class PersonalManager {
    public String AppId="";
    public String AppName="";
    private int userId=0;
    public String userName="";
    private String vipState="0";

    public String categoryType = "voa";
    public boolean isCompress=true;
    private String mainActivityPath;

    public static PersonalManager getInstance() {
        return PersonalManagerStatic.sInstance;
    }

    private static class PersonalManagerStatic {
        private static final PersonalManager sInstance = new PersonalManager();
    }

    public void setUserId(int userId){
        this.userId=userId;
        PersonalSPHelper.getInstance().putUserId(userId);
    }
    public void setUsername(String userName){
        this.userName=userName;
    }

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return userName;
    }

    public void setVipState(String vipState){
        this.vipState=vipState;
        PersonalSPHelper.getInstance().putViP(vipState);
    }
    /**
     * An empty or "0" value in memory defers to the stored value: memory "0" with stored "3"
     * returns 3. Text that is not a number makes parseInt throw NumberFormatException.
     */
    public int getVipState(){
        if ( TextUtils.isEmpty(vipState)|| vipState.equals("0")){
            if (!PersonalSPHelper.getInstance().getVip().equals("0")){
                return Integer.parseInt( PersonalSPHelper.getInstance().getVip());
            }
            return 0;
        }else {
            return Integer.parseInt(vipState);
        }
    }

    public boolean checkUserLogin(){
        // Any nonzero id below 50000000 counts as logged in: 123 is true, while 0 and 50000000 are
        // false.
        if (userId!=0 && userId<50000000){
            return true;
        }
        return false;
    }

    public void setMainPath(String mainPath) {
        mainActivityPath = mainPath;
        PersonalSPHelper.getInstance().putMainPath(mainPath);
    }

    /**
     * Returns only the value in memory, so it stays null until setMainPath is called on this
     * instance.
     */
    public String getMainPath() {
        return mainActivityPath;
    }
}
