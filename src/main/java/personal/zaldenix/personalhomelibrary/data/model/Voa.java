/*
 * Holds one article record that Gson fills from the JSON keys named in the annotations, and
 * derives share texts, audio addresses and a download tag from it. Identity, equality, hashing and
 * ordering all rest on voaid alone. A voaid of 0 marks the shared empty instance, which is used in
 * place of null. getShareLongText and the audio address methods may read the app name or app id
 * from the PersonalManager singleton, so that object must be set up first. A download tag is the
 * simple class name followed by voaid, and it is parsed back by stripping that prefix.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import com.google.gson.annotations.SerializedName;

import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;

public class Voa implements Comparable<Voa>, Shareable {

    private static final String TAG = Voa.class.getSimpleName();

    /**
     * The tag pattern for download.
     * used in the method isTagPatternRight to check whether a tag of the task is just created for
     * voa,
     * otherwise the caller can get a RuntimeException.
     */
    private static final String DOWNLOAD_TAG_PATTERN = "^" + Voa.TAG + "[0-9]+";

    /**
     * Gson fills voaid from either the VoaId or the BbcId key; the default 0 marks an empty
     * record, see isNullObject.
     */
    @SerializedName(alternate = "BbcId", value = "VoaId")
    public int voaid = 0;

    @SerializedName("Title")
    public String title = "";

    @SerializedName("DescCn")
    public String desccn = "";

    @SerializedName("Title_cn")
    public String title_cn = "";

    @SerializedName("Category")
    public int category;

    @SerializedName("Sound")
    public String sound = "";

    @SerializedName("Url")
    public String url = "";

    @SerializedName("Pic")
    public String pic = "";

    @SerializedName("CreatTime")
    public String creattime = "";

    @SerializedName("ReadCount")
    public int readcount = 0;

    @SerializedName("HotFlg")
    public String hotflg = "";

    @SerializedName("titleFind")
    public int titleFind = 0;

    @SerializedName("textFind")
    public int textFind = 0;

    /**
     * playUrl, playType and categoryString have no annotation, so Gson maps them by field name;
     * toString leaves them out, as it does titleFind and textFind.
     */
    public String playUrl = "";

    public String playType;

    public String categoryString;

    /**
     * use this object instead of introducing null value.
     */
    private static final Voa sEmptyInstance = new Voa();

    /**
     * The category is the simple class name, which is also the prefix of every tag from
     * getDownloadTag.
     */
    public static String getDownloadCategory() {
        return TAG;
    }

    /**
     * Reverses getDownloadTag by dropping the prefix and parsing the rest, e.g. "Voa42" gives 42.
     * A remainder that is not a decimal int, or is too large for int, makes Integer.valueOf throw
     * NumberFormatException, so check the tag with isTagPatternRight first.
     */
    public static int getIdFromDownloadTag(String tag) {
        String idstr = tag.substring(TAG.length());
        return Integer.valueOf(idstr);
    }

    /**
     * Every caller gets the same object, whose voaid is 0, so a change to its public fields is
     * seen by all of them.
     */
    public static Voa getEmptyInstance() {
        return sEmptyInstance;
    }

    /**
     * String.matches needs the whole tag to match, so only the prefix followed by one or more
     * digits passes, e.g. "Voa42" but not "Voa42a" or "Voa-3".
     */
    public static boolean isTagPatternRight(String tag) {
        return tag.matches(DOWNLOAD_TAG_PATTERN);
    }

    public static final String TYPE_REAL = "the_real_voa";

    /**
     * Replaces the first occurrence of the legacy host and writes the result back into pic, so the
     * rewrite happens once, and toString and later reads of the field see the new value.
     */
    public String getPic() {
        if (this.pic.contains("learnapp-legacy.example")) {
            this.pic = this.pic.replaceFirst("learnapp-legacy.example", "learnapp.example");
        }
        return pic;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Voa)) {
            return false;
        }

        // Equality rests on voaid alone, matching hashCode, so all records with voaid 0 equal the
        // empty instance.
        return obj == this || ((Voa) obj).voaid == this.voaid;
    }

    @Override
    public int hashCode() {
        return voaid;
    }

    /**
     * Orders by voaid ascending with explicit comparisons, which cannot overflow the way
     * subtracting the ids could; a null argument counts as smaller, so the result is 1.
     */
    @Override
    public int compareTo(Voa vob) {
        if (vob == null) {
            return 1;
        }
        if (this.voaid > vob.voaid) {
            return 1;
        } else if (this.voaid < vob.voaid) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * A null or empty vob counts as older, so any record is newer than it; appId must be non-null
     * because equals is called on it.
     */
    public boolean isNewerThan(Voa vob, String appId) {
        if (vob == null || vob.isNullObject()) {
            return true;
        }

        //voaid相同
        if (this.voaid == vob.voaid) {
            return false;
        }

        //appid 221 单独处理
        if (appId.equals("221")) {
            //voaid不同，创建时间不同
            return this.creattime.compareTo(vob.creattime) > 0;
        }

        //voaid不同，创建时间相同
        if (this.creattime.equals(vob.creattime)) {
            // With the same creattime the id decides: ids 10 and 7 with equal times give true for
            // 10 and false for 7. Under appId "221" this step is skipped, so equal times there
            // give false.
            return this.voaid > vob.voaid;
        } else {
            // creattime is compared as text with String.compareTo, so this orders by time only
            // while both strings share one fixed-width layout.
            return this.creattime.compareTo(vob.creattime) > 0;
        }
    }

    public boolean isNullObject() {
        return this.voaid == 0;
    }

    @Override
    public String getShareTitle() {
        return title_cn;
    }

    @Override
    public String getShareShortText() {
        return title;
    }

    /**
     * Builds "#", the app name from PersonalManager, "#", then title_cn inside 《》, the share URL
     * for topic "voa" in square brackets, and finally desccn.
     */
    @Override
    public String getShareLongText() {
        StringBuilder shareMessage = new StringBuilder();

        shareMessage.append("#");
        shareMessage.append(PersonalManager.getInstance().AppName);
        shareMessage.append("#");
        shareMessage.append('《');
        shareMessage.append(title_cn);
        shareMessage.append('》');
        shareMessage.append('[');

        shareMessage.append(this.getShareUrl("voa"));

        shareMessage.append(']');
        shareMessage.append(desccn);
        return shareMessage.toString();
    }

    /**
     * The query carries voaid as id and topicId as type, e.g. voaid 42 and "voa" give
     * id=42&type=voa.
     */
    @Override
    public String getShareUrl(String topicId) {
        String id = String.valueOf(voaid);

        return "http://m.learnapp.example/news.html?id=" + id + "&type=" + topicId;
    }

    @Override
    public String getShareImageUrl() {
        return getPic();
    }

    @Override
    public String getShareAudioUrl() {
        return sound;
    }

    /**
     * True only for the four listed AppId values read from PersonalManager; AppId must be
     * non-null.
     */
    private boolean isVideo() {
        PersonalManager config = PersonalManager.getInstance();
        String appId = config.AppId;
        //这些应用的音频地址按voaid拼接
        if (appId.equals("213") ||
                appId.equals("217") ||
                appId.equals("229") ||
                appId.equals("255")) {

            return true;
        }

        return false;
    }

    /**
     * A sound that already starts with "http" is used unchanged. For apps that isVideo accepts,
     * the file name is voa plus voaid plus ".mp3", e.g. voaid 42 gives voa42.mp3. Otherwise sound
     * is appended right after voa, so it must hold the rest of the file name.
     */
    public String getNonVipAudioUrl() {
        //若为完整链接，直接返回
        if (sound.startsWith("http")) {
            return sound;
        } else if (isVideo()) {
            return "http://static.learnapp.example/sounds/voa" + voaid + ".mp3";
        }

        return "http://static.learnapp.example/sounds/voa" + sound;
    }

    /**
     * Same three cases as getNonVipAudioUrl, but the two built addresses use the VIP host.
     */
    public String getVipAudioUrl() {
        //若为完整链接，直接返回
        if (sound.startsWith("http")) {
            return sound;
        } else if (isVideo()) {
            return "http://staticvip.learnapp.example/sounds/voa" + voaid + ".mp3";
        }

        return "http://staticvip.learnapp.example/sounds/voa" + sound;
    }

    public String getAudioUrl(boolean isVip) {
        return isVip ? getVipAudioUrl() : getNonVipAudioUrl();
    }

    /**
     * A negative voaid yields a tag that isTagPatternRight rejects.
     */
    public String getDownloadTag() {
        return TAG + voaid;
    }

    /**
     * Splits creattime on single spaces and keeps the first part only when there are exactly two,
     * e.g. "<date> <time>" gives the date. Any other shape, including an empty string, comes back
     * whole.
     */
    public String getDisplayTime() {
        //12-31 00：00：00时间处理
        String[] realTime = creattime.split(" ");
        if (realTime.length == 2) {
            return realTime[0];
        }
        return creattime;
    }

    @Override
    public String toString() {
        return "Voa{" +
                "voaid=" + voaid +
                ", title='" + title + '\'' +
                ", desccn='" + desccn + '\'' +
                ", title_cn='" + title_cn + '\'' +
                ", category=" + category +
                ", sound='" + sound + '\'' +
                ", url='" + url + '\'' +
                ", pic='" + pic + '\'' +
                ", creattime='" + creattime + '\'' +
                ", readcount=" + readcount +
                ", hotflg='" + hotflg + '\'' +
                '}';
    }
}
