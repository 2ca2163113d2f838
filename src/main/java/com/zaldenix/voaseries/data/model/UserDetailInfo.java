/*
 * Holder for a user's personal profile fields, most of them kept as strings. The constructor fills
 * the 27 text fields, and the six practice levels stay 0 until setLevels is called separately.
 * Filling an instance therefore needs both calls if the levels matter.
 */
package com.zaldenix.voaseries.data.model;

public class UserDetailInfo {
    public String realName = "";//真实姓名
    public String gender = "";//性别
    public String birthday = "";//生日
    public String constellation = "";//星座
    public String zodiac = "";//属相（生肖）
    public String telephone = "";//电话
    public String mobile = "";//手机
    public String idCardType = "";//身份证类型
    public String idcard = "";//身份证号
    public String address = "";//联系地址
    public String zipCode = "";//邮编
    public String nationality = "";//国籍
    public String birthLocation = "";//出生地
    public String resideLocation = "";//居住地
    public String graduateSchool = "";//毕业院校
    public String company = "";//公司
    public String education = "";//学历
    public String occupation = "";//职业
    public String position = "";//职位
    public String revenue = "";//年收入
    public String affectiveStatus = "";//婚恋状况
    public String lookingfor = "";//婚恋目的
    public String height = "";//身高
    public String weight = "";//体重
    public String bio = "";//自我介绍
    public String interest = "";//兴趣爱好
    public String age = "";

    public int plevel;//口语练习等级

    public int preadlevel;//口语朗读等级

    public int ptalklevel;//口语配音等级

    public int glevel;//写作练习等级
    public int greadlevel;//写作朗读等级
    public int gtalklevel;//写作配音等级

    /**
     * Every string is assigned as given, in declaration order. A null argument replaces the
     * empty-string default, so readers cannot count on non-null values.
     */
    public UserDetailInfo(String realName, String gender, String birthday, String constellation, String zodiac, String telephone, String mobile, String idCardType, String idcard, String address, String zipCode, String nationality, String birthLocation, String resideLocation, String graduateSchool, String company, String education, String occupation, String position, String revenue, String affectiveStatus, String lookingfor, String height, String weight, String bio, String interest, String age) {
        this.realName = realName;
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
        this.age = age;
    }

    /**
     * The arguments follow the field order: the three p levels, then the three g levels. Without
     * this call each level reads 0.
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
