/*
 * Helpers around a user: an avatar address built from a uid, a placeholder User object, and a
 * credit-to-level table.
 */
package personal.iyuba.personalhomelibrary.utils;

import java.text.SimpleDateFormat;

import personal.zaldenix.personalhomelibrary.data.model.User;

public class UserUtil {
    public static final SimpleDateFormat VIP_SDF = new SimpleDateFormat("yyyy-MM-dd");

    public static String getUserImage(int uid) {
        return getUserImage(String.valueOf(uid));
    }

    /**
     * Appends the uid and a middle size to a fixed avatar address; the int overload converts the
     * uid and calls this one.
     */
    public static String getUserImage(String uid) {
        return "http://api.studyhub.example/v2/api.studyhub?protocol=10005&uid=" + uid + "&size=middle";
    }

    /**
     * Marks the user as temporary and non-VIP, leaving its other fields at their defaults.
     */
    public static User assembleTempUser(int uid, String name) {
        User user = new User();
        user.uid = uid;
        user.name = name;
        user.vipStatus = "0";
        user.isTemp = true;
        return user;
    }

    /**
     * Each bound is inclusive: 50 gives level 1, 51 gives 2, 20000 gives 9 and anything above
     * gives 10; zero and negative credit give 1.
     */
    public static int creditToLevel(int credit) {
        int result;
        if (credit <= 50) {
            result = 1;
        } else if (credit <= 200) {
            result = 2;
        } else if (credit <= 500) {
            result = 3;
        } else if (credit <= 1000) {
            result = 4;
        } else if (credit <= 2000) {
            result = 5;
        } else if (credit <= 4000) {
            result = 6;
        } else if (credit <= 7000) {
            result = 7;
        } else if (credit <= 12000) {
            result = 8;
        } else if (credit <= 20000) {
            result = 9;
        } else {
            result = 10;
        }
        return result;
    }
}
