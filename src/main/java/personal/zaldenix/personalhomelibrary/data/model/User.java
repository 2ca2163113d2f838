/*
 * Account data read from JSON, with helpers for avatar links, VIP state, money and credit level.
 * from and toJson delegate to GsonUtils with User.class for a round trip. assembleTempUser builds
 * a local placeholder, without JSON, that reports as not VIP.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.module.toolbox.GsonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class User {
    /**
     * This one format instance is shared by every User for the default expiry text.
     */
    private static final SimpleDateFormat DEFAULT_SDF = new SimpleDateFormat("yyyy-MM-dd");
    @SerializedName("uid")
    public int uid;

    @SerializedName("name")
    public String name = "";

    @SerializedName("is_temp")
    public boolean isTemp;

    @SerializedName("email")
    public String email = "";

    @SerializedName("img_url")
    public String imgUrl = "";

    @SerializedName("mobile")
    public String mobile = "";

    @SerializedName("iyubi_amount")
    public int iyubiAmount;

    @SerializedName("money")
    public int money;

    @SerializedName("vip_status")
    public String vipStatus;

    /**
     * The value is in seconds, which is why getVipExpireTimeInFormat multiplies it by 1000L before
     * building the Date.
     */
    @SerializedName("vip_expire_time")
    public long vipExpireTime; // unit second

    @SerializedName("credit")
    public int credit;

    @SerializedName("SingleVip")
    public List<SingleVip> singleVip;

    public static String getUserImage(int uid) {
        return getUserImage(String.valueOf(uid));
    }

    public static String getUserBigImage(int uid) {
        return getUserBigImage(String.valueOf(uid));
    }

    /**
     * The uid is appended to a fixed query with a size value. The int overloads only convert the
     * uid to a string first.
     */
    public static String getUserImage(String uid) {
        return "http://api.zaldenix.com.cn/v2/api.zaldenix?protocol=10005&uid=" + uid + "&size=middle";
    }

    public static String getUserBigImage(String uid) {
        return "http://api.zaldenix.com.cn/v2/api.zaldenix?protocol=10005&uid=" + uid + "&size=big";
    }

    public static User from(String json) {
        return GsonUtils.toObject(json, User.class);
    }

    /**
     * Sets vipStatus to "0" so that isVip returns false. The other fields keep their declared
     * defaults.
     */
    public static User assembleTempUser(int uid, String name) {
        User user = new User();
        user.uid = uid;
        user.name = name;
        user.vipStatus = "0";
        user.isTemp = true;

        return user;
    }

    public String getVipExpireTimeInFormat() {
        return getVipExpireTimeInFormat(DEFAULT_SDF);
    }

    public String getVipExpireTimeInFormat(SimpleDateFormat sdf) {
        return sdf.format(new Date(vipExpireTime * 1000L));
    }

    /**
     * "0" is false. "1", "999" or any integer above 1 is true. Null, negative or non-numeric
     * values are false, because the parse inside isGoldenVip fails or gives 1 or less, and any
     * parse failure is printed and swallowed.
     */
    public boolean isVip() {
        return !"0".equals(vipStatus) && ("1".equals(vipStatus) || isDiamondVip() || isGoldenVip());
    }

    public boolean isDiamondVip() {
        return "999".equals(vipStatus);
    }

    public boolean isGoldenVip() {
        try {
            // "999" also passes this test, so a diamond status counts as golden too.
            return Integer.parseInt(vipStatus) > 1;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * money is stored in hundredths, so 1234 becomes 12.34.
     */
    public double getMoney() {
        return 0.01 * money;
    }

    public boolean isTempUser() {
        return isTemp;
    }

    /**
     * Each bound is inclusive. 50 gives 1, 51 gives 2, 350 gives 3, and anything above 20000 gives
     * 10. Zero and negative credit give 1.
     */
    public int getCreditLevel() {
        return  credit <= 50 ?
                1 : credit <= 200 ?
                2 : credit <= 500 ?
                3 : credit <= 1000 ?
                4 : credit <= 2000 ?
                5 : credit <= 4000 ?
                6 : credit <= 7000 ?
                7 : credit <= 12000 ?
                8 : credit <= 20000 ?
                9 : 10;
    }

    public String toJson() {
        return GsonUtils.toJson(this, User.class);
    }
}
