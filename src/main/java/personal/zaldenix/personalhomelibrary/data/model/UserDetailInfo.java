/*
 * Detailed profile holding 27 String fields, all starting as "", and six int level fields. The
 * constructor copies every string argument into the field of the same name. The levels are set
 * separately through setLevels and stay 0 until it is called. Null arguments replace the ""
 * defaults.
 */
package personal.zaldenix.personalhomelibrary.data.model;

public class UserDetailInfo {

    public String realName = "", gender = "", birthday = "", constellation = "", zodiac = "", telephone = "", mobile = "", idCardType = "", idcard = "", address = "", zipCode = "", nationality = "", birthLocation = "", resideLocation = "", graduateSchool = "", company = "", education = "", occupation = "", position = "", revenue = "", affectiveStatus = "", lookingfor = "", height = "", weight = "", bio = "", interest = "", nickName = "";
    /**
     * These six values are assigned only through setLevels, never by the constructor.
     */
    public int plevel, preadlevel, ptalklevel, glevel, greadlevel, gtalklevel;

    /**
     * The arguments follow the field declaration order. The constructor assigns nickName, the last
     * argument, right after realName. Swapping two arguments of the same type compiles silently,
     * so callers must keep this order.
     */
    public UserDetailInfo(String realName, String gender, String birthday, String constellation, String zodiac, String telephone, String mobile, String idCardType, String idcard, String address, String zipCode, String nationality, String birthLocation, String resideLocation, String graduateSchool, String company, String education, String occupation, String position, String revenue, String affectiveStatus, String lookingfor, String height, String weight, String bio, String interest, String nickName) {
        this.realName = realName;
        this.nickName = nickName;

        this.gender = gender;
        this.birthday = birthday;
        this.constellation = constellation;
        this.zodiac = zodiac;
        this.telephone = telephone;
        this.mobile = mobile;
        this.idCardType = idCardType;
        this.idcard = idcard;

        this.address = address;
        this.zipCode = zipCode;
        this.nationality = nationality;
        this.birthLocation = birthLocation;
        this.resideLocation = resideLocation;
        this.graduateSchool = graduateSchool;
        this.company = company;
        this.education = education;
        this.occupation = occupation;
        this.position = position;

        this.revenue = revenue;
        this.affectiveStatus = affectiveStatus;
        this.lookingfor = lookingfor;
        this.height = height;
        this.weight = weight;
        this.bio = bio;
        this.interest = interest;

    }
    /**
     * The arguments go to the fields strictly in the order given, and each call overwrites all
     * six.
     */
    public void setLevels(int plevel, int preadlevel, int ptalklevel, int glevel, int greadlevel, int gtalklevel) {
        this.plevel = plevel;
        this.preadlevel = preadlevel;
        this.ptalklevel = ptalklevel;
        this.glevel = glevel;
        this.greadlevel = greadlevel;
        this.gtalklevel = gtalklevel;
    }
}
