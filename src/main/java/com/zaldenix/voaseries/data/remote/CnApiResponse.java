/*
 * Converts JSON response bodies from the remote account and social API into RxJava results. Each
 * nested class has Gson-mapped fields and a parse() method. parse() checks a status field against
 * the codes it accepts. On a match it returns a value object, an empty list or a completed
 * Completable; otherwise it returns an error. Most classes judge success by a numeric result code,
 * but Register checks for a non-empty string and UploadMood and UploadAvatar read a "status"
 * string instead. A few classes build their value by hand from raw JsonElement fields.
 */
package com.zaldenix.voaseries.data.remote;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.zaldenix.module.toolbox.CompletableParser;
import com.zaldenix.module.toolbox.GsonUtils;
import com.zaldenix.module.toolbox.SingleParser;
import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.data.model.BlogContent;
import com.zaldenix.voaseries.data.model.DoingsInfo;
import com.zaldenix.voaseries.data.model.Follower;
import com.zaldenix.voaseries.data.model.Following;
import com.zaldenix.voaseries.data.model.FriendsItem;
import com.zaldenix.voaseries.data.model.MessageLetter;
import com.zaldenix.voaseries.data.model.MessageLetterContent;
import com.zaldenix.voaseries.data.model.SearchUserItem;
import com.zaldenix.voaseries.data.model.SecVerifyInfo;
import com.zaldenix.voaseries.data.model.UserBasicInfo;
import com.zaldenix.voaseries.data.model.UserDetailInfo;
import com.zaldenix.voaseries.data.model.UserVIPInfo;
import com.zaldenix.voaseries.manager.account.UserUtil;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * The interface declares no methods and serves only as a namespace, so each nested class is
 * implicitly public and static and is named from outside as CnApiResponse.GetTempAccount and so
 * on.
 */
public interface CnApiResponse {

    /**
     * Turns a temporary-account response into a User, using the numeric uid the server returned.
     */
    class GetTempAccount implements SingleParser<User> {

        /**
         * Success is the value 1 here, unlike most other classes in this interface; an absent key
         * leaves the int at 0 and so fails.
         */
        @SerializedName("result")
        public int result;

        @SerializedName("message")
        public String message = "";
        @SerializedName("uid")
        public int uid;

        @Override
        public Single<User> parse() {
            if (result == 1) {
                // The uid is passed twice, once as an int and once as text; for example, uid 12345
                // becomes the arguments (12345, "12345").
                return Single.just(UserUtil.assembleTempUser(uid, String.valueOf(uid)));
            }
            // The error carries fixed text rather than the server's message.
            return Single.error(new Throwable("request fail."));
        }
    }

    class UnregisterAccount implements CompletableParser {

        /**
         * Kept as a String, so the check below compares text; a missing key leaves null, which the
         * null-safe equals call treats as failure.
         */
        @SerializedName("result")
        public String result;
        @SerializedName("message")
        public String message;

        @Override
        public Completable parse() {
            if ("101".equals(result)) {
                return Completable.complete();
            }
            // On failure the server's message becomes the Throwable's message; it is null if the
            // key was absent.
            return Completable.error(new Throwable(message));
        }
    }

    class PutSimpleInfo implements CompletableParser {

        @SerializedName("result")
        public String result;
        @SerializedName("message")
        public String message;

        @Override
        public Completable parse() {
            // Success is the text "200"; any other value, including null, yields an error carrying
            // the server's message.
            if ("200".equals(result)) {
                return Completable.complete();
            }
            return Completable.error(new Throwable(message));
        }
    }

    class CheckPhoneNumber implements SingleParser<String> {

        @SerializedName("result")
        public int result;
        @SerializedName("username")
        public String username;
        @SerializedName("message")
        public String message;

        @Override
        public Single<String> parse() {
            // Only code 101 emits the username; every other code becomes an error with the
            // server's message.
            if (result == 101) {
                return Single.just(username);
            }
            return Single.error(new Throwable(message));
        }
    }

    /**
     * Both res and userinfo are kept as raw JsonElement and read key by key in parse(), so their
     * inner layout is not bound by annotations.
     */
    class PutSecVerifyResult implements SingleParser<SecVerifyInfo> {

        @SerializedName("res")
        public JsonElement res;
        @SerializedName("isLogin")
        public String isLogin;
        @SerializedName("userinfo")
        public JsonElement userinfo;

        @Override
        public Single<SecVerifyInfo> parse() {
            // A body without "res" fails early with its own message instead of reaching
            // getAsJsonObject on null.
            if (res == null) {
                return Single.error(new Throwable("No response for put SecVerify result!"));
            }
            JsonObject jres = res.getAsJsonObject();
            // "res" must be a JSON object with a boolean "valid" key; if that key is missing,
            // get() returns null and the call throws from parse() itself rather than producing an
            // error Single.
            boolean valid = jres.get("valid").getAsBoolean();
            if (!valid) {
                return Single.error(new Throwable("SecVerify result is not valid!"));
            }
            // The phone is read before the login check so the result carries it whether or not an
            // account is attached.
            String phoneNumber = jres.get("phone").getAsString();
            //无论是否已经有绑定账户，都返回手机号。
            boolean login = "1".equals(isLogin);
            SecVerifyInfo info = new SecVerifyInfo(login, phoneNumber);
            if (login) {
                if (userinfo == null) {
                    // A logged-in flag with no userinfo object is treated as inconsistent and
                    // reported as an error rather than returned with a null user.
                    return Single.error(new Throwable("isLogin and userinfo mismatch!"));
                }
                JsonObject juser = userinfo.getAsJsonObject();
                User user = new User();
                user.uid = juser.get("uid").getAsInt();
                user.name = juser.get("username").getAsString();
                user.nickname = juser.get("nickname").getAsString();
                user.email = juser.get("email").getAsString();
                user.imgUrl = juser.get("imgSrc").getAsString();
                // The mobile comes from the verified phone in "res", not from userinfo.
                user.mobile = phoneNumber;
                user.vipStatus = juser.get("vipStatus").getAsString();
                // expireTime is read as a long and Amount as an int; the key spellings, including
                // the capital A, must match the server's JSON exactly.
                user.vipExpireTime = juser.get("expireTime").getAsLong();
                user.iyubiAmount = juser.get("Amount").getAsInt();
                user.money = juser.get("money").getAsInt();
                // Marked as a real account, as opposed to the temporary users built by
                // GetTempAccount.
                user.isTemp = false;
                info.user = user;
            }
            return Single.just(info);
        }
    }

    class GetUserVipInfo implements SingleParser<UserVIPInfo> {

        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";
        /**
         * The defaults stand in when a key is absent, so a 101 response without vipStatus still
         * reports "0" and empty strings rather than nulls.
         */
        @SerializedName("vipStatus")
        public String vipStatus = "0";
        @SerializedName("expireTime")
        public long expireTime;
        @SerializedName("Amount")
        public int amount;
        @SerializedName("email")
        public String email = "";
        @SerializedName("imgSrc")
        public String imgUrl = "";
        @SerializedName("mobile")
        public String mobile = "";

        @Override
        public Single<UserVIPInfo> parse() {
            if (result == 101) {
                // The constructor takes expireTime first and mobile last; reordering these
                // arguments would silently swap values of the same type.
                return Single.just(new UserVIPInfo(expireTime, amount, vipStatus, email, imgUrl, mobile));
            }
            return Single.error(new Throwable("request fail."));
        }
    }

    class Register implements SingleParser<String> {

        /**
         * The result string is itself the value emitted on success, not a status code.
         */
        @SerializedName("result")
        public String result = "";
        @SerializedName("message")
        public String message = "";

        @Override
        public Single<String> parse() {
            // TextUtils.isEmpty is true for both null and "", so an explicit null or empty result
            // goes to the error branch with the server's message.
            if (!TextUtils.isEmpty(result)) {
                return Single.just(result);
            } else {
                return Single.error(new Throwable(message));
            }
        }
    }

    class GetFollowing implements SingleParser<List<Following>> {

        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";
        @SerializedName("num")
        public int number;
        @SerializedName("data")
        public List<Following> data;

        @Override
        public Single<List<Following>> parse() {
            // Either of two codes counts as success, and a missing data array becomes an empty
            // list so subscribers always receive a non-null list.
            if (result == 550 || result == 551) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                return Single.just(data);
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    class GetFollower implements SingleParser<List<Follower>> {

        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";
        /**
         * num is mapped but not part of the emitted value; callers get only the list.
         */
        @SerializedName("num")
        public int number;
        @SerializedName("data")
        public List<Follower> data;

        @Override
        public Single<List<Follower>> parse() {
            // The accepted set is 560, 561 and also 551, a code that GetFollowing also accepts.
            if (result == 560 || result == 561 || result == 551) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                return Single.just(data);
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    class SetMessageLetterRead implements CompletableParser {

        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";

        @Override
        public Completable parse() {
            // Only 621 completes; the error uses fixed text, not the message field.
            if (result == 621) {
                return Completable.complete();
            } else {
                return Completable.error(new Throwable("failed."));
            }
        }
    }

    class GetMessageLetterStatus implements SingleParser<List<MessageLetter>> {

        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";
        /**
         * The paging fields are mapped but parse() emits only the list, so callers cannot read
         * them through the result.
         */
        @SerializedName("firstPage")
        public int firstPage;
        @SerializedName("prevPage")
        public int prevPage;
        @SerializedName("nextPage")
        public int nextPage;
        @SerializedName("lastPage")
        public int lastPage;
        @SerializedName("data")
        public List<MessageLetter> data;

        @Override
        public Single<List<MessageLetter>> parse() {
            // Code 601 returns the parsed list, or an empty one when the data key is absent.
            if (result == 601) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                return Single.just(data);
            }
            // Code 602 always yields a fresh empty list and discards any data the body held.
            if (result == 602) {
                data = new ArrayList<>();
                return Single.just(data);
            }
            return Single.error(new Throwable("request fail."));
        }
    }

    class SendMessageLetter implements SingleParser<Integer> {

        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";
        /**
         * The credit count is read from either spelling of the key, "jiFen" or "jifen".
         */
        @SerializedName(value = "jiFen", alternate = {"jifen"})
        public int credit;

        @Override
        public Single<Integer> parse() {
            if (result == 611) {
                // On 611 the emitted Integer is the credit value, which stays 0 when neither key
                // is present.
                return Single.just(credit);
            } else {
                return Single.error(new Throwable(message));
            }
        }
    }

    /**
     * 用户取消关注的接口，返回的两种code都表示成功，失败默认消息为onError方法中throwable的msg。
     */
    class Unfollow implements CompletableParser {

        @SerializedName("result")
        public int result;
        /**
         * The message is read from the "msg" key, not "message".
         */
        @SerializedName("msg")
        public String message = "";

        @Override
        public Completable parse() {
            // Any code other than 510 or 511 becomes an error whose text is the msg value.
            if (result == 510 || result == 511) {
                return Completable.complete();
            }
            return Completable.error(new Throwable(message));
        }
    }

    /**
     * 用户关注的接口，返回的两种code都表示成功，失败默认消息为onError方法中throwable的msg。
     */
    class Follow implements SingleParser<Pair<Boolean, Integer>> {

        @SerializedName("result")
        public int result;
        @SerializedName("msg")
        public String message = "";
        /**
         * Only the "jiFen" spelling is mapped here, with no alternate key as in SendMessageLetter.
         */
        @SerializedName("jiFen")
        public int credit;

        @Override
        public Single<Pair<Boolean, Integer>> parse() {
            if (result == 500) {
                // Code 500 yields (false, credit); code 502 yields (true, 0), ignoring any credit
                // in the body.
                return Single.just(new Pair<>(false, credit));
            }
            if (result == 502) {
                return Single.just(new Pair<>(true, 0));
            }
            // Other codes give the fixed "request fail." text rather than msg.
            return Single.error(new Throwable("request fail."));
        }
    }

    class SearchUser implements SingleParser<List<SearchUserItem>> {

        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";
        /**
         * total is mapped but only the list is emitted.
         */
        @SerializedName("total")
        public int total;
        @SerializedName("data")
        public List<SearchUserItem> data;

        @Override
        public Single<List<SearchUserItem>> parse() {
            // Code 591 returns the data, or an empty list if it is absent; 590 always returns a
            // fresh empty list.
            if (result == 591) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                return Single.just(data);
            } else if (result == 590) {
                data = new ArrayList<>();
                return Single.just(data);
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    class SendMood implements SingleParser<Pair<Integer, Integer>> {
        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";
        @SerializedName("jiFen")
        public int credit;
        @SerializedName("doid")
        public int doid;

        @Override
        public Single<Pair<Integer, Integer>> parse() {
            if (result == 351) {
                // The pair is ordered (credit, doid); callers read first as the credit and second
                // as the doid.
                return Single.just(new Pair<>(credit, doid));
            }
            return Single.error(new Throwable("request fail."));
        }
    }

    /**
     * Maps a single blog entry; note that the JSON "message" key is bound to the body field and
     * holds content, not an error text.
     */
    class GetBlog implements SingleParser<BlogContent> {

        @SerializedName("result")
        public int result;
        @SerializedName("fromid")
        public int fromId;
        @SerializedName("blogid")
        public int id;
        @SerializedName("sharetimes")
        public int shareTimes;
        @SerializedName("viewnum")
        public int viewNumber;
        @SerializedName("replynum")
        public int replyNumber;
        @SerializedName("datetime")
        public String datetime = "";
        @SerializedName("noreply")
        public int noreply;
        @SerializedName("friend")
        public String friend = "";
        @SerializedName("favtimes")
        public int favoredTimes;
        @SerializedName("password")
        public String password = "";
        @SerializedName("subject")
        public String subject = "";
        /**
         * Bound to "message" and named body, so it is not a status message as in the other
         * classes.
         */
        @SerializedName("message")
        public String body = "";
        @SerializedName("ids")
        public String ids = "";
        @SerializedName("username")
        public String username = "";
        @SerializedName("uid")
        public int uid;
        @SerializedName("mp3flag")
        public String mp3flag = "";
        @SerializedName("mp3path")
        public String mp3Path = "";

        @Override
        public Single<BlogContent> parse() {
            if (result == 251) {
                // The constructor takes id first and fromId last, an order that differs from the
                // field declarations; several arguments share type int or String, so a swap would
                // not fail to compile.
                return Single.just(new BlogContent(id, subject, viewNumber, replyNumber, datetime, noreply, friend, password,
                        favoredTimes, shareTimes, body, ids, username, uid, mp3flag, mp3Path, fromId));
            }
            return Single.error(new Throwable("request fail."));
        }
    }

    class GetFriendsData implements SingleParser<List<FriendsItem>> {

        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";
        @SerializedName("data")
        public List<FriendsItem> data;

        @Override
        public Single<List<FriendsItem>> parse() {
            // Either 391 or 392 returns the list, with a missing data array replaced by an empty
            // list.
            if (result == 391 || result == 392) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                return Single.just(data);
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    class GetMessageLetters implements SingleParser<List<MessageLetterContent>> {

        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";
        /**
         * plid is mapped but not emitted; only the contents list reaches callers.
         */
        @SerializedName("plid")
        public String plid = "";
        @SerializedName("data")
        public List<MessageLetterContent> data;

        @Override
        public Single<List<MessageLetterContent>> parse() {
            // Code 631 returns data or an empty list; code 632 returns a new empty list even if
            // data was present.
            if (result == 631) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                return Single.just(data);
            } else if (result == 632) {
                List<MessageLetterContent> contents = new ArrayList<>();
                return Single.just(contents);
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    class GetUserBasicInfo implements SingleParser<UserBasicInfo> {

        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";
        @SerializedName("sharings")
        public int sharings;
        @SerializedName("views")
        public int views;
        @SerializedName("gender")
        public String gender = "";
        @SerializedName("text")
        public String text = "";
        @SerializedName("credits")
        public int credit;
        @SerializedName("following")
        public int following;
        @SerializedName("follower")
        public int follower;
        @SerializedName("relation")
        public int relation;
        @SerializedName("blogs")
        public int blogs;
        @SerializedName("distance")
        public String distance = "";
        @SerializedName("doings")
        public int doings;
        @SerializedName("money")
        public int money;
        /**
         * nickname has no default, so it stays null when the key is absent, unlike the other
         * strings here.
         */
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("username")
        public String username = "";
        @SerializedName("amount")
        public int amount;
        @SerializedName("vipStatus")
        public String vipStatus = "";

        @Override
        public Single<UserBasicInfo> parse() {
            if (result == 201) {
                // Only a subset of the mapped fields is passed on, in the constructor's own order:
                // credit, follower and following come before the text fields.
                return Single.just(new UserBasicInfo(credit, follower, following, relation, doings,
                        views, gender, text, distance, money, nickname, amount));
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    class GetDoings implements SingleParser<List<DoingsInfo>> {

        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";
        @SerializedName("counts")
        public int count;
        /**
         * Left as a raw JsonElement and package-private; Gson still fills it by reflection, and
         * parse() converts it later.
         */
        @SerializedName("data")
        JsonElement data;

        @Override
        public Single<List<DoingsInfo>> parse() {
            if (result == 301) {
                // counts decides the branch; with counts at 0 or below an empty list is returned
                // whatever data holds.
                if (count > 0) {
                    // The element is serialized back to JSON text and handed to
                    // GsonUtils.toObjectList to build the typed list; if counts is positive but
                    // data is absent, data.toString() throws from parse().
                    List<DoingsInfo> doings = GsonUtils.toObjectList(data.toString(), DoingsInfo.class);
                    return Single.just(doings);
                } else {
                    List<DoingsInfo> doings = new ArrayList<>();
                    return Single.just(doings);
                }
            }
            return Single.error(new Throwable("request fail."));
        }
    }

    /**
     * Emits a status text paired with a User, where the User is present only when the login
     * succeeded.
     */
    class LoginInfo implements SingleParser<Pair<String, User>> {

        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";
        @SerializedName("uid")
        public int userId;
        @SerializedName("username")
        public String username;
        @SerializedName("imgSrc")
        public String imgUrl;
        @SerializedName("vipStatus")
        public String vipStatus;
        @SerializedName("expireTime")
        public long expireTime;
        @SerializedName("Amount")
        public int amount;
        @SerializedName("credits")
        public int credit;
        @SerializedName("email")
        public String email;
        @SerializedName("mobile")
        public String mobile;
        @SerializedName("money")
        public int money;

        @Override
        public Single<Pair<String, User>> parse() {
            switch (result) {
                // Code 101 copies the body's fields into a new non-temporary User and pairs it
                // with a success text.
                case 101: {
                    User user = new User();
                    user.uid = this.userId;
                    user.name = this.username;
                    user.imgUrl = this.imgUrl;
                    user.vipStatus = this.vipStatus;
                    user.vipExpireTime = this.expireTime;
                    user.iyubiAmount = this.amount;
                    user.credit = this.credit;
                    user.email = this.email;
                    user.mobile = this.mobile;
                    user.isTemp = false;
                    user.money = this.money;
                    return Single.just(new Pair<>("登录成功", user));
                }
                // Codes 102 and 103 still succeed as Singles, but the second element is null;
                // callers must check for null to tell a rejected login from a successful one.
                case 102: {
                    User user = null;
                    return Single.just(new Pair<>("该用户名不存在", user));
                }
                case 103: {
                    User user = null;
                    return Single.just(new Pair<>("用户名密码不匹配", user));
                }
                // Any other code, including a missing result left at 0, becomes an error.
                default:
                    return Single.error(new Throwable("request fail."));
            }
        }
    }

    class UserDetail implements SingleParser<UserDetailInfo> {

        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";
        @SerializedName("realname")
        public String realName = "";
        @SerializedName("gender")
        public String gender = "";
        @SerializedName("birthday")
        public String birthday = "";
        @SerializedName("constellation")
        public String constellation = "";
        @SerializedName("zodiac")
        public String zodiac = "";
        @SerializedName("telephone")
        public String telephone = "";
        @SerializedName("mobile")
        public String mobile = "";
        @SerializedName("idcardtype")
        public String idCardType = "";
        @SerializedName("idcard")
        public String idcard = "";
        @SerializedName("address")
        public String address = "";
        @SerializedName("zipcode")
        public String zipCode = "";
        @SerializedName("nationality")
        public String nationality = "";
        @SerializedName("birthLocation")
        public String birthLocation = "";
        @SerializedName("resideLocation")
        public String resideLocation = "";
        @SerializedName("graduateschool")
        public String graduateSchool = "";
        @SerializedName("company")
        public String company = "";
        @SerializedName("education")
        public String education = "";
        @SerializedName("occupation")
        public String occupation = "";
        @SerializedName("position")
        public String position = "";
        @SerializedName("revenue")
        public String revenue = "";
        @SerializedName("affectivestatus")
        public String affectiveStatus = "";
        @SerializedName("lookingfor")
        public String lookingfor = "";
        @SerializedName("height")
        public String height = "";
        @SerializedName("weight")
        public String weight = "";
        @SerializedName("bio")
        public String bio = "";
        @SerializedName("interest")
        public String interest = "";
        @SerializedName("age")
        public String age = "";
        /**
         * The six level fields default to "1" so absent keys parse to level 1.
         */
        @SerializedName("plevel")
        public String plevel = "1";
        @SerializedName("preadlevel")
        public String preadlevel = "1";
        @SerializedName("ptalklevel")
        public String ptalklevel = "1";
        @SerializedName("glevel")
        public String glevel = "1";
        @SerializedName("greadlevel")
        public String greadlevel = "1";
        @SerializedName("gtalklevel")
        public String gtalklevel = "1";

        @Override
        public Single<UserDetailInfo> parse() {
            if (result == 211) {
                UserDetailInfo detailInfo = new UserDetailInfo(realName, gender, birthday, constellation,
                        zodiac, telephone, mobile, idCardType, idcard, address, zipCode, nationality,
                        birthLocation, resideLocation, graduateSchool, company, education, occupation,
                        position, revenue, affectiveStatus, lookingfor, height, weight, bio, interest,
                        age);
                // All six levels start at 1 so that each ends at 1 if parsing fails.
                int pl, pr, pt, gl, gr, gt;
                pl = pr = pt = gl = gr = gt = 1;
                // The six levels are parsed in one try block, so one bad value resets the others:
                // with plevel "3" and preadlevel "x", pl becomes 3, then parsing "x" throws and
                // the catch puts pl back to 1. gt is parsed last and is never assigned before a
                // throw, so it also stays 1, and all six end at 1.
                try {
                    // An explicit JSON null makes the field null, and Integer.parseInt(null) also
                    // throws NumberFormatException, so it falls into the same catch.
                    pl = Integer.parseInt(plevel);
                    pr = Integer.parseInt(preadlevel);
                    pt = Integer.parseInt(ptalklevel);
                    gl = Integer.parseInt(glevel);
                    gr = Integer.parseInt(greadlevel);
                    gt = Integer.parseInt(gtalklevel);
                } catch (NumberFormatException e) {
                    pl = pr = pt = gl = gr = 1;
                }
                detailInfo.setLevels(pl, pr, pt, gl, gr, gt);
                return Single.just(detailInfo);
            }
            return Single.error(new Throwable("request fail."));
        }
    }

    class EditUserDetail implements CompletableParser {

        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";

        @Override
        public Completable parse() {
            // Only 221 completes; every other code returns the fixed "edit user detail failed."
            // text.
            if (result == 221) {
                return Completable.complete();
            }
            return Completable.error(new Throwable("edit user detail failed."));
        }
    }

    class ModifyName implements CompletableParser {
        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";

        @Override
        public Completable parse() {
            if (result == 121) {
                return Completable.complete();
            }
            // If the server's message is null or empty, a fixed fallback text takes its place.
            return Completable.error(new Throwable(TextUtils.isEmpty(message) ? "modify name failed." : message));
        }
    }

    class ResetPassword implements CompletableParser {

        /**
         * Only result and message affect parse(); the phone, uid, username and password fields are
         * mapped but not used there.
         */
        @SerializedName("userPhone")
        public String phoneNumber;
        @SerializedName("result")
        public int result;
        @SerializedName("uid")
        public int uid;
        @SerializedName("username")
        public String username;
        @SerializedName("message")
        public String message;
        @SerializedName("password")
        public String password;

        @Override
        public Completable parse() {
            // Code 131 completes; anything else errors with the server message, which may be null.
            if (result == 131) {
                return Completable.complete();
            } else {
                return Completable.error(new Throwable(message));
            }
        }
    }

    class UploadMood implements CompletableParser {

        @SerializedName("status")
        public String status;
        @SerializedName("message")
        public String message;

        @Override
        public Completable parse() {
            // Success is read from a "status" string equal to "0", not from a result code; null or
            // any other text fails.
            if ("0".equals(status)) {
                return Completable.complete();
            }
            return Completable.error(new Throwable(message));
        }
    }

    class UploadAvatar implements CompletableParser {

        @SerializedName("status")
        public String status;

        @Override
        public Completable parse() {
            // Same "0" status rule as UploadMood, but no message is mapped, so failure always uses
            // a fixed text.
            if ("0".equals(status)) {
                return Completable.complete();
            }
            return Completable.error(new Throwable("upload avatar failed!"));
        }
    }
}
