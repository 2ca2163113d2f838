/*
 * Holds a user's editable profile fields and flattens them into a pair of comma-joined field names
 * and values for an update request. The birthday can be set from a year-month-day string or from
 * three ints. Both setters run the same range check and keep birthdayInfo and the three int fields
 * in step; on a failed check they only log and leave the old values. The object moves between
 * Android components as a Parcelable, with writeToParcel and the Parcel constructor sharing one
 * fixed field order.
 */
package personal.zaldenix.personalhomelibrary.ui.info;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.zaldenix.module.toolbox.EnDecodeUtils;

import timber.log.Timber;

public class EditInfo implements Parcelable {
    private static final String SLASH = "-";
    private static final String COMMA = ",";
    public String gender = "";
    public String userName = "";
    public String nickName = "";
    public String province = "", city = "", identity = "", education = "", school = "", birthdayInfo = "";
    /**
     * These stay 0 until a birthday setter succeeds; the Parcel constructor fills them directly,
     * without a check.
     */
    int birthYear, birthMonth, birthDay;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or moving a field
     * must change both, or values land in the wrong fields.
     */
    protected EditInfo(Parcel in) {
        gender = in.readString();
        birthYear = in.readInt();
        birthMonth = in.readInt();
        birthDay = in.readInt();
        province = in.readString();
        city = in.readString();
        identity = in.readString();
        education = in.readString();
        school = in.readString();
        birthdayInfo = in.readString();
        userName = in.readString();
        nickName = in.readString();
    }

    public EditInfo() {
    }

    /**
     * 设置生日，参数格式为 年-月-日
     */
    public void setBirthDayInfo(String birthdayInfo) {
        final Pair<Boolean, YMD> checkRet = checkBirthdayInfo(birthdayInfo);
        // On failure nothing is assigned, so an earlier valid birthday stays in place.
        if (checkRet.first) {
            this.birthdayInfo = birthdayInfo;
            birthYear = checkRet.second.year;
            birthMonth = checkRet.second.month;
            birthDay = checkRet.second.day;
        } else {
            Timber.e("error birthday format!");
        }
    }

    /**
     * 按年、月、日设置生日
     */
    public void setBirthDay(int year, int month, int day) {
        if (checkYMD(year, month, day)) {
            this.birthYear = year;
            this.birthMonth = month;
            this.birthDay = day;
            StringBuilder builder = new StringBuilder();
            // There is no zero padding, so (1990, 5, 7) gives "1990-5-7", which checkBirthdayInfo
            // splits back into the same three numbers.
            this.birthdayInfo = builder.append(year).append(SLASH).append(month).append(SLASH).append(day).toString();
        } else {
            Timber.e("YMD info error!");
        }
    }

    /**
     * 构造更新方法所需数据
     *
     * @return kv键值对
     */
    public Pair<String, String> buildKeyValuePair() {
        // gender,birthyear,birthmonth,birthday,resideprovince,residecity,occupation,education,graduateschool

        final String key = "gender" + COMMA
                + "birthyear" + COMMA
                + "birthmonth" + COMMA
                + "birthday" + COMMA
                + "resideprovince" + COMMA
                + "residecity" + COMMA
                + "occupation" + COMMA
                + "education" + COMMA
                + "graduateschool";

        // Values line up by position with the names in key, so the two lists must be edited
        // together; userName, nickName and birthdayInfo are not sent. With gender "1" and birthday
        // 1990-5-7 the value starts "1,1990,5,7,", and an unset birthday gives "0,0,0". Only the
        // five text fields go through EnDecodeUtils.encode.
        final String value = this.gender + COMMA
                + this.birthYear + COMMA
                + this.birthMonth + COMMA
                + this.birthDay + COMMA
                + EnDecodeUtils.encode(this.province) + COMMA
                + EnDecodeUtils.encode(this.city) + COMMA
                + EnDecodeUtils.encode(this.identity) + COMMA
                + EnDecodeUtils.encode(this.education) + COMMA
                + EnDecodeUtils.encode(this.school);
        return new Pair<>(key, value);
    }

    private Pair<Boolean, YMD> checkBirthdayInfo(String input) {
        String str = input.trim();
        // Only the whole string is trimmed, so "1990 - 5 - 7" keeps inner spaces that make
        // Integer.parseInt throw NumberFormatException, which is not caught here.
        String[] infoArr = str.split(SLASH);
        // "1990-5" fails here, but "1990-5-7-" passes, because String.split drops trailing empty
        // parts.
        if (infoArr.length != 3) {
            return new Pair<>(false, null);
        }
        int y = Integer.parseInt(infoArr[0]);
        int m = Integer.parseInt(infoArr[1]);
        int d = Integer.parseInt(infoArr[2]);

        if (checkYMD(y, m, d)) {
            return new Pair<>(true, new YMD(y, m, d));
        }
        return new Pair<>(false, null);
    }

    /**
     * Each part is checked only against its own range, so 2001-2-31 passes while 1799-1-1 or
     * 1990-13-1 fails.
     */
    private boolean checkYMD(int y, int m, int d) {
        /*
         * 四位数年份
         * 一至十二月
         * 一至三十一日
         */
        return y >= 1800 && y <= 9999
                && m >= 1 && m <= 12
                && d >= 1 && d <= 31;
    }

    public static final Creator<EditInfo> CREATOR = new Creator<EditInfo>() {
        @Override
        public EditInfo createFromParcel(Parcel in) {
            return new EditInfo(in);
        }

        @Override
        public EditInfo[] newArray(int size) {
            return new EditInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.gender);
        parcel.writeInt(this.birthYear);
        parcel.writeInt(this.birthMonth);
        parcel.writeInt(this.birthDay);
        parcel.writeString(this.province);
        parcel.writeString(this.city);
        parcel.writeString(this.identity);
        parcel.writeString(this.education);
        parcel.writeString(this.school);
        parcel.writeString(this.birthdayInfo);
        parcel.writeString(this.userName);
        parcel.writeString(this.nickName);
    }

    /**
     * Carries the parsed numbers from checkBirthdayInfo to setBirthDayInfo; it is non-null only
     * when the paired flag is true.
     */
    private static class YMD {
        int year, month, day;

        YMD(int y, int m, int d) {
            year = y;
            month = m;
            day = d;
        }
    }
}
