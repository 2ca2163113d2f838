/*
 * Static helpers for user data: building avatar addresses, assembling temp users, checking VIP
 * status strings and mapping credit to a level.
 */
package com.zaldenix.voaseries.manager.account;

import com.zaldenix.module.user.User;

import java.text.SimpleDateFormat;

public class UserUtil {

    public UserUtil() {
    }

    public static final SimpleDateFormat VIP_SDF = new SimpleDateFormat("yyyy-MM-dd");

    /*
      获取用户头像地址
    */
    public static String getUserImage(int uid) {
        return getUserImage(String.valueOf(uid));
    }

    public static String getUserImage(String uid) {
        // Appends the uid and a middle size parameter to a fixed avatar request address.
        return "http://api.example/v2/api.example?protocol=10005&uid=" + uid + "&size=middle";
    }

    /**
     * Assemble a temp user, with given uid and username.
     */
    public static User assembleTempUser(int uid, String name) {
        User u = new User();
        u.uid = uid;
        u.name = name;
        u.vipStatus = "0";
        u.isTemp = true;
        return u;
    }

    public static boolean isVip(String vipStatus) {
        // "0" is never VIP; "1", "999" and any other integer above 1 are, and non-numeric text is
        // not.
        return !"0".equals(vipStatus)
                && ("1".equals(vipStatus) || isDiamondVip(vipStatus)
                || isGoldenVip(vipStatus));
    }

    public static boolean isDiamondVip(String vipStatus) {
        return "999".equals(vipStatus);
    }

    public static boolean isGoldenVip(String vipStatus) {
        try {
            // Parsing failures, including null, print a stack trace and yield false; "999" also
            // passes this test.
            return Integer.parseInt(vipStatus) > 1;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int creditToLevel(int credit) {
        // Upper bounds are inclusive: 50 gives level 1, 51 gives 2, 20,000 gives 9 and anything
        // above gives 10; zero or negative credit gives 1.
        if (credit <= 50)
            return 1;
        if (credit <= 200)
            return 2;
        if (credit <= 500)
            return 3;
        if (credit <= 1000)
            return 4;
        if (credit <= 2000)
            return 5;
        if (credit <= 4000)
            return 6;
        if (credit <= 7000)
            return 7;
        if (credit <= 12000)
            return 8;
        if (credit <= 20000)
            return 9;
        return 10;
    }

}
