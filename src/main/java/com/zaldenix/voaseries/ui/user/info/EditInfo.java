/*
 * Holds a user's profile edits as a Parcelable: gender, birth date, residence, occupation (kept as
 * identity), education and school. The birth date is stored both as three ints and as a
 * "year-month-day" string. Both setters validate the date and update the two forms together; on
 * bad input they log an error and change nothing. buildKeyValuePair flattens the fields into two
 * comma-separated strings whose entries line up by position. The parcel constructor must read the
 * fields in exactly the order writeToParcel writes them.
 */
package com.zaldenix.voaseries.ui.user.info;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.zaldenix.module.toolbox.EnDecodeUtils;

import timber.log.Timber;

public class EditInfo implements Parcelable {

    public String gender = "";
    //年 月 日 分开存的，因为都是int。
    int birthYear;
    int birthMonth;
    int birthDay;

    String province = "";
    String city = "";
    String identity = "";
    String education = "";
    String school = "";
    //1995-12-13
    String birthdayInfo = "";

    public EditInfo(){ }

    private static final String COMMA = ",";
    private static final String SLASH = "-";

    /**
     * This read order must match writeToParcel field for field, since a Parcel has no field names.
     */
    protected EditInfo(Parcel parcel){
        gender = parcel.readString();
        birthYear = parcel.readInt();
        birthMonth = parcel.readInt();
        birthDay = parcel.readInt();
        province = parcel.readString();
        city = parcel.readString();
        identity = parcel.readString();
        education = parcel.readString();
        school = parcel.readString();
        birthdayInfo = parcel.readString();

    }

    public void setBirthDayInfo(String info){
        Pair<Boolean, YMD> result = checkBirthdayInfo(info);
        // On failure the previous date fields stay as they were.
        if (result.first){
            birthdayInfo = info;
            birthYear = result.second.year;
            birthMonth = result.second.month;
            birthDay = result.second.day;
        }else {
            Timber.e("error birthday format!");
        }
    }

    public void setBirthDay(int year, int month, int day){
        if (checkYMD(year, month, day)){
            this.birthYear = year;
            birthMonth = month;
            birthDay = day;
            // Numbers are joined without zero padding, so (1995, 3, 7) becomes "1995-3-7".
            birthdayInfo = year + SLASH + month + SLASH + day;
        }else {
            Timber.e("YMD info error!");
        }
    }

    // key: comma-separated field names; value: the matching comma-separated values, text fields encoded
    public Pair<String, String> buildKeyValuePair(){
        // Names and values are matched by position: occupation is sent from identity and
        // graduateschool from school. Reordering one string without the other mismatches them.
        String key = "gender" + COMMA + "birthyear" + COMMA + "birthmonth" + COMMA + "birthday" + COMMA
                + "resideprovince" + COMMA + "residecity" + COMMA
                + "occupation" + COMMA + "education" + COMMA + "graduateschool";

        // Only the free-text fields are encoded; gender and the date numbers are sent as they are.
        String provinceTemp = EnDecodeUtils.encode(province);
        String cityTemp = EnDecodeUtils.encode(city);
        String occupationTemp = EnDecodeUtils.encode(identity);
        String educationTemp = EnDecodeUtils.encode(education);
        String graduateSchoolTemp = EnDecodeUtils.encode(school);

        String value = gender + COMMA + birthYear + COMMA + birthMonth + COMMA + birthDay + COMMA
                + provinceTemp + COMMA + cityTemp + COMMA + occupationTemp + COMMA + educationTemp + COMMA + graduateSchoolTemp;

        return new Pair<>(key, value);
    }

    private Pair<Boolean, YMD> checkBirthdayInfo(String birthdayInfo){
        // "1995-12-13" splits into three parts and yields (1995, 12, 13), while "1995-12" has two
        // parts and fails. A part that is not a number makes Integer.parseInt throw
        // NumberFormatException, which propagates out of setBirthDayInfo.
        String[] strings = birthdayInfo.trim().split(SLASH);
        if (strings.length != 3){
            return new Pair<>(false, null);
        }else {
            int year = Integer.parseInt(strings[0]);
            int month = Integer.parseInt(strings[1]);
            int day = Integer.parseInt(strings[2]);
            if (checkYMD(year, month, day)){
                return new Pair<>(true, new YMD(year,month,day));
            }else {
                return new Pair<>(false, null);
            }
        }
    }

    private boolean checkYMD(int year, int month, int day){
        // Checks only ranges: year 1800–9999, month 1–12, day 1–31 whatever the month. So (2001,
        // 2, 30) passes.
        return (year >= 1800 && year <= 9999) && (month >= 1 && month <= 12) && (day >= 1 && day <= 31);
    }

    public static final Parcelable.Creator<EditInfo> CREATOR = new Creator<EditInfo>() {
        @Override
        public EditInfo createFromParcel(Parcel parcel) {
            return new EditInfo(parcel);
        }

        @Override
        public EditInfo[] newArray(int i) {
            return new EditInfo[i];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and ints and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(gender);
        parcel.writeInt(birthYear);
        parcel.writeInt(birthMonth);
        parcel.writeInt(birthDay);
        parcel.writeString(province);
        parcel.writeString(city);
        parcel.writeString(identity);
        parcel.writeString(education);
        parcel.writeString(school);
        parcel.writeString(birthdayInfo);
    }

    /**
     * Carries the parsed date out of checkBirthdayInfo alongside its success flag.
     */
    private static class YMD{
        int year;
        int month;
        int day;

        YMD(int year, int month, int day){
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }
}
