/*
 * Maps the JSON replies of a set of remote endpoints onto holder classes that Gson fills, one
 * class per reply shape. They are nested in one interface, so each is implicitly public and
 * static. Gson fills each holder's fields from the keys named in @SerializedName; the caller then
 * invokes parse(), which reads the numeric result code (or, for the last holder, the message text)
 * and turns the holder into an RxJava Single. A recognised code gives a success value, usually a
 * model object built from the fields or a list, and other codes give Single.error with a short
 * Throwable message. parse() only reads fields that are already filled, so it must run after
 * deserialization; several parse methods also write back into those fields or into the returned
 * items.
 */
package personal.zaldenix.personalhomelibrary.data.remote;

import android.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.zaldenix.module.toolbox.GsonUtils;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.Album;
import personal.zaldenix.personalhomelibrary.data.model.AlbumBean;
import personal.zaldenix.personalhomelibrary.data.model.AlbumList;
import personal.zaldenix.personalhomelibrary.data.model.BlogWeb;
import personal.zaldenix.personalhomelibrary.data.model.DoingAgreeItem;
import personal.zaldenix.personalhomelibrary.data.model.DoingComment;
import personal.zaldenix.personalhomelibrary.data.model.DoingCommentList;
import personal.zaldenix.personalhomelibrary.data.model.DoingsInfo;
import personal.zaldenix.personalhomelibrary.data.model.DoingsNewInfo;
import personal.zaldenix.personalhomelibrary.data.model.FeedInfo;
import personal.zaldenix.personalhomelibrary.data.model.Follower;
import personal.zaldenix.personalhomelibrary.data.model.Following;
import personal.zaldenix.personalhomelibrary.data.model.MessageLetter;
import personal.zaldenix.personalhomelibrary.data.model.ReplyListInfo;
import personal.zaldenix.personalhomelibrary.data.model.ResultBean;
import personal.zaldenix.personalhomelibrary.data.model.SearchUserItem;
import personal.zaldenix.personalhomelibrary.data.model.SingleVip;
import personal.zaldenix.personalhomelibrary.data.model.User;
import personal.zaldenix.personalhomelibrary.data.model.UserBasicInfo;
import personal.zaldenix.personalhomelibrary.data.model.UserDetailInfo;
import personal.zaldenix.personalhomelibrary.data.model.VideoData;

/**
 * 因为返回的api中无论成功还是失败，返回data都是固定的
 * 该类根据返回码进而判断是成功还是返回 success或errorapi的actions
 * DoingHandle doing result action处理返回
 */
public interface CnApiResponse {
    /**
     * Login reply holder. parse() yields a pair of a message for the user and a User, and only the
     * success branch carries a non-null User.
     */
    class LoginInfo implements SingleParser<Pair<String, User>> {
        @SerializedName("result")
        public int result;
        @SerializedName("Amount")
        public int amount;
        @SerializedName("username")
        public String username;
        @SerializedName("vipStatus")
        public String vipStatus;
        @SerializedName("uid")
        public int userId;
        /**
         * The empty default survives when the reply lacks the key, because Gson builds the holder
         * through its no-argument constructor and so keeps field initializers.
         */
        @SerializedName("message")
        public String message = "";
        @SerializedName("credits")
        public int credit;
        @SerializedName("expireTime")
        public long expireTime;
        @SerializedName("imgSrc")
        public String imgUrl;
        @SerializedName("email")
        public String email;
        @SerializedName("mobile")
        public String mobile;
        @SerializedName("money")
        public int money;

        /**
         * Deserialized, but parse() does not copy it into the User it builds.
         */
        @SerializedName("SingleVip")
        public List<SingleVip> singleVip;

        @Override
        public Single<Pair<String, User>> parse() {
            // Code 101 builds a User. Codes 102 and 103 still complete successfully, with a null
            // User and Chinese text saying the user name does not exist or the name and password
            // do not match. Callers must check the pair's second value for null rather than wait
            // for onError. Any other code, for example 104, ends in Single.error("request fail.").
            switch (result) {
                case 101:
                    User user = new User();
                    user.uid = userId;
                    user.name = username;
                    user.imgUrl = imgUrl;
                    user.vipStatus = vipStatus;
                    user.vipExpireTime = expireTime;
                    user.iyubiAmount = amount;
                    user.credit = credit;
                    user.email = email;
                    user.mobile = mobile;
                    // The account is marked non-temporary because it comes from a successful
                    // server login.
                    user.isTemp = false;
                    user.money = money;
                    return Single.just(new Pair<>("登录成功", user));
                case 102:
                    return Single.just(new Pair<>("该用户名不存在", null));
                case 103:
                    return Single.just(new Pair<>("用户名密码不匹配", null));
                default:
                    return Single.error(new Throwable("request fail."));
            }
        }
    }
    /*
        获取验证码
     */
    class GetVerifyCode implements SingleParser<Boolean> {
        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";
        @SerializedName("userphone")
        public String userPhone = "";
        @SerializedName("identifier")
        public String identifier = "";
        /**
         * Verification-code reply, split three ways: 1 gives true, -1 gives false and anything
         * else, such as 0, ends in an error. A rejected request and a failed request therefore
         * reach the caller by different channels.
         */
        @Override
        public Single<Boolean> parse() {
            if (result == 1) {
                return Single.just(true);
            } else if (result == -1){
                return Single.just(false);
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    /**
     * Email registration reply. Codes 111, 112 and 113 are all passed back unchanged as the
     * success value, so the caller, not this parser, tells them apart; every other code becomes an
     * error. The uid, username, credits, email and imgSrc fields are filled but parse() does not
     * read them.
     */
    class RegisterEmail implements SingleParser<Integer> {
        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";
        @SerializedName("uid")
        public int uid;
        @SerializedName("username")
        public String username;
        @SerializedName("credits")
        public int credit;
        @SerializedName("email")
        public String email;
        @SerializedName("imgSrc")
        public String imgUrl;

        @Override
        public Single<Integer> parse() {
            switch (result){
                case 111:
                case 112:
                case 113:
                    return Single.just(result);
                default:
                    return Single.error(new Throwable("request fail."));
            }
        }
    }

    /**
     * Phone registration reply with the same pass-through as the email variant, but 115 takes the
     * place of 113: 115 gives Single.just(115) while 113 gives an error.
     */
    class RegisterPhoneNumber implements SingleParser<Integer> {
        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";

        @Override
        public Single<Integer> parse() {
            switch (result){
                case 111:
                case 112:
                case 115:
                    return Single.just(result);
                default:
                    return Single.error(new Throwable("request fail."));
            }
        }
    }

    /**
     * Profile summary reply; only code 201 succeeds and every other code ends in Single.error.
     */
    class GetUserBasicInfo implements SingleParser<UserBasicInfo> {
        @SerializedName("message")
        public String message = "";
        @SerializedName("result")
        public int result;
        @SerializedName("credits")
        public int credit;
        @SerializedName("follower")
        public int follower;
        @SerializedName("following")
        public int following;
        @SerializedName("relation")
        public int relation;
        @SerializedName("doings")
        public int doings;
        @SerializedName("gender")
        public String gender = "";
        @SerializedName("views")
        public int views;
        @SerializedName("text")
        public String text = "";
        @SerializedName("distance")
        public String distance = "";
        @SerializedName("username")
        public String username = "";
        @SerializedName("bio")
        public String bio;
        @SerializedName("money")
        public int money;
        @SerializedName("blogs")
        public int blogs;
        @SerializedName("sharings")
        public int sharings;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("vipStatus")
        public int vipStatus;
        @SerializedName("allThumbUp")
        public int allThumbUp;

        @Override
        public Single<UserBasicInfo> parse() {
            if (result == 201) {
                // Builds UserBasicInfo from fourteen fields in constructor order; money, blogs and
                // sharings are read from the JSON but left out. Many neighbouring arguments are
                // ints or Strings, so reordering them would silently swap values without a compile
                // error.
                return Single.just(new UserBasicInfo(credit, follower, following, relation,
                        doings, views, gender,
                        text, distance, username, bio, vipStatus, nickname, allThumbUp));
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    class GetDoings implements SingleParser<List<DoingsInfo>> {
        /**
         * Kept as a raw JsonElement rather than a typed list, so the items are converted only
         * after the code check in parse().
         */
        @SerializedName("data")
        JsonElement data;

        @SerializedName("counts")
        public int count;
        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";

        @Override
        public Single<List<DoingsInfo>> parse() {
            // Success needs code 301; counts then chooses between converting data and returning a
            // fresh empty list. When counts is 0 or negative, data is never touched.
            if (result == 301) {
                if (count > 0) {
                    // Round-trips the raw element through its JSON text into DoingsInfo objects
                    // via GsonUtils.
                    List<DoingsInfo> doings = GsonUtils.toObjectList(data.toString(), DoingsInfo.class);
                    return Single.just(doings);
                } else {
                    List<DoingsInfo> doings = new ArrayList<>();
                    return Single.just(doings);
                }
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    /**
     * Newer doing-feed reply, where codes 391 and 392 both count as success.
     */
    class GetNewDoings implements SingleParser<List<DoingsNewInfo.DataBean>> {
        @SerializedName("data")
        public List<DoingsNewInfo.DataBean> data;

        @SerializedName("counts")
        public int count;
        @SerializedName("cnt")
        public int cnt;
        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message;
        @SerializedName("isAdmin")
        public int isAdmin;

        @Override
        public Single<List<DoingsNewInfo.DataBean>> parse() {
            if (result == 391 || result==392) {
                if (count > 0) {
                    // Copies the reply-level isAdmin flag onto every item so each entry carries it
                    // alone; isAdmin 1 with three items sets all three to 1. The list returned is
                    // the same list object held in data, now changed.
                    for (DoingsNewInfo.DataBean bean : data){
                        bean.isAdmin = isAdmin;
                    }
                    return Single.just(data);
                } else {
                    // When counts is 0 or below, the deserialized data is ignored and a new empty
                    // list is emitted instead.
                    List<DoingsNewInfo.DataBean> doings = new ArrayList<>();
                    return Single.just(doings);
                }
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    /**
     * Reply-list holder that succeeds on code 311; note that the doid key lands in the field named
     * cnt.
     */
    class GetReplyList implements SingleParser<List<ReplyListInfo.ReplyBean>> {
        @SerializedName("data")
        public List<ReplyListInfo.ReplyBean> dataShite;

        @SerializedName("counts")
        public int count;
        @SerializedName("doid")
        public int cnt;
        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message;

        @Override
        public Single<List<ReplyListInfo.ReplyBean>> parse() {
            if (result == 311) {
                if (count > 0) {
                    // With a positive counts the deserialized list is emitted as it is, with no
                    // substitute list.
                    return Single.just(dataShite);
                } else {
                    List<ReplyListInfo.ReplyBean> data = new ArrayList<>();
                    return Single.just(data);
                }
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    /**
     * Name-change reply that never errors: code 121 maps to true and every other code to false.
     */
    class ModifyName implements SingleParser<Boolean> {
        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";

        @Override
        public Single<Boolean> parse() {
            return Single.just(result == 121);
        }
    }

    /**
     * Same boolean pattern as ModifyName, with 221 as the only code mapped to true.
     */
    class EditUserDetail implements SingleParser<Boolean> {
        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";


        @Override
        public Single<Boolean> parse() {
            return Single.just(result == 221);
        }
    }

    /**
     * Detailed profile reply; code 211 succeeds and everything else errors.
     */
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
        /**
         * The six level strings default to "1", so a reply that omits them still parses to level
         * 1.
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
        @SerializedName("nickname")
        public String nickname = "";

        @Override
        public Single<UserDetailInfo> parse() {
            if (result == 211) {
                // Twenty-seven text fields go to UserDetailInfo by position. All of them are
                // Strings, so argument order alone keeps each value in its slot.
                UserDetailInfo detailInfo = new UserDetailInfo(realName, gender, birthday, constellation,
                        zodiac, telephone, mobile, idCardType, idcard, address, zipCode,
                        nationality, birthLocation, resideLocation, graduateSchool, company,
                        education, occupation, position, revenue, affectiveStatus, lookingfor,
                        height, weight, bio, interest, nickname);
                int pl;
                int pr;
                int pt;
                int gl;
                int gr;
                int gt;

                // 任一等级无法解析时全部回退为 1
                try {
                    // With plevel "3" and glevel "x", pl already holds 3 when glevel fails, yet
                    // the catch overwrites it. Integer.parseInt also throws NumberFormatException
                    // on null, so a level sent as an explicit JSON null takes the same path.
                    pl = Integer.parseInt(plevel);
                    pr = Integer.parseInt(preadlevel);
                    pt = Integer.parseInt(ptalklevel);
                    gl = Integer.parseInt(glevel);
                    gr = Integer.parseInt(greadlevel);
                    gt = Integer.parseInt(gtalklevel);
                } catch (NumberFormatException e) {
                    pl = 1;
                    pr = 1;
                    pt = 1;
                    gl = 1;
                    gr = 1;
                    gt = 1;
                }

                // Levels reach the object only through setLevels; the constructor call above
                // passes none of them.
                detailInfo.setLevels(pl, pr, pt, gl, gr, gt);
                return Single.just(detailInfo);
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    /**
     * Blog page reply. Only code 1 succeeds, and result is also passed as BlogWeb's first
     * argument, so a built BlogWeb always carries 1.
     */
    class BlogWebData implements SingleParser<BlogWeb> {
        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message;
        @SerializedName("viewnum")
        public int viewnum;
        @SerializedName("subject")
        public String subject;
        @SerializedName("replynum")
        public int replynum;
        @SerializedName("mp3flag")
        public String mp3flag;
        @SerializedName("ids")
        public String ids;
        @SerializedName("pic")
        public String pic;
        @SerializedName("mp3path")
        public String mp3path;
        @SerializedName("blogid")
        public int blogid;
        @SerializedName("fromid")
        public String fromid;

        @Override
        public Single<BlogWeb> parse() {
            if (result == 1) {
                // Argument order differs from field order here (message comes after pic), so it
                // follows the BlogWeb constructor, not this class.
                return Single.just(new BlogWeb(result, viewnum, subject, replynum, mp3flag, ids, pic, message, mp3path, blogid, fromid
                ));
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }


    /**
     * Feed reply: on 391 the nested feedInfo object is returned directly. Its failure text is the
     * Chinese "data request failed" rather than "request fail.".
     */
    class FeedBean implements SingleParser<FeedInfo> {
        @SerializedName("result")
        public int result;
        @SerializedName("feedInfo")
        public FeedInfo feedInfo;
        @SerializedName("message")
        public String message;

        @Override
        public Single<FeedInfo> parse() {
            if (result == 391) {
                return Single.just(feedInfo);
            } else {
                return Single.error(new Throwable("数据请求失败"));
            }
        }
    }

    /**
     * Post-mood reply. On 351 it yields the pair (credit, doid), credit first, taken from the
     * jiFen and doid keys; jiFen 5 and doid 880 give Pair(5, 880).
     */
    class SendMood implements SingleParser<Pair<Integer, Integer>> {
        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";
        @SerializedName("doid")
        public int doid;
        @SerializedName("jiFen")
        public int credit;

        @Override
        public Single<Pair<Integer, Integer>> parse() {
            if (result == 351) {
                // 成功
                return Single.just(new Pair<>(credit, doid));
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }


    /**
     * Follow reply; its text comes from the msg key, not message.
     */
    class Follow implements SingleParser<Pair<Boolean, Integer>> {

        @SerializedName("result")
        public int result;
        @SerializedName("msg")
        public String message = "";
        @SerializedName("jiFen")
        public int credit;

        @Override
        public Single<Pair<Boolean, Integer>> parse() {
            // Code 500 completes with false and the jiFen value, while 502 completes with true and
            // a fixed 0 whatever jiFen held. The credit therefore travels only on the false
            // branch, and other codes error.
            if (result == 500) {
                // 失败
                return Single.just(new Pair<>(false, credit));
            } else if (result == 502) {
                // 成功
                return Single.just(new Pair<>(true, 0));
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    /**
     * Unfollow reply: 510 or 511 gives true and any other code false; there is no error path.
     */
    class Unfollow implements SingleParser<Boolean> {

        @SerializedName("result")
        public int result;
        @SerializedName("msg")
        public String message = "";

        @Override
        public Single<Boolean> parse() {
            return Single.just(result == 510 || result == 511);
        }
    }

    /**
     * Follower list reply that accepts 560, 561 and 551; 551 is also among the codes GetFollowing
     * accepts.
     */
    class GetFollower implements SingleParser<List<Follower>> {

        @SerializedName("result")
        public int result;
        @SerializedName("data")
        public List<Follower> data;
        @SerializedName("num")
        public int number;
        @SerializedName("message")
        public String message = "";

        @Override
        public Single<List<Follower>> parse() {
            if (result == 560 || result == 561 || result == 551) {
                // 成功
                if (data == null) {
                    // A success reply without data still hands subscribers an empty list, and that
                    // list is also stored back into the field.
                    data = new ArrayList<>();
                }
                return Single.just(data);
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    /**
     * Following list reply that accepts only 550 and 551, with the same empty-list substitute for
     * a missing data field.
     */
    class GetFollowing implements SingleParser<List<Following>> {

        @SerializedName("result")
        public int result;
        @SerializedName("data")
        public List<Following> data;
        @SerializedName("num")
        public int number;
        @SerializedName("message")
        public String message = "";

        @Override
        public Single<List<Following>> parse() {
            if (result == 550 || result == 551) {
                // 成功
                if (data == null) {
                    data = new ArrayList<>();
                }
                return Single.just(data);
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    /**
     * User search reply where 591 and 590 both succeed, and every other code errors.
     */
    class SearchUser implements SingleParser<List<SearchUserItem>> {
        @SerializedName("result")
        public int result;
        @SerializedName("data")
        public List<SearchUserItem> data;
        @SerializedName("total")
        public int total;
        @SerializedName("message")
        public String message = "";

        @Override
        public Single<List<SearchUserItem>> parse() {
            if (result == 591) {
                // 成功
                if (data == null) {
                    // A 591 reply without data yields an empty list rather than a missing one.
                    data = new ArrayList<>();
                }
                return Single.just(data);
            } else if (result == 590) {
                // On 590 any deserialized data is dropped for a fresh empty list, so the caller
                // sees no items even if the reply carried some.
                data = new ArrayList<>();
                return Single.just(data);
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    /**
     * Private-letter send reply that never errors. It yields (result == 611, jiFen), so the credit
     * travels whether or not the send worked: result 612 with jiFen 2 gives Pair(false, 2).
     */
    class SendMessageLetter implements SingleParser<Pair<Boolean, Integer>> {
        @SerializedName("result")
        public int result;
        @SerializedName("jiFen")
        public int credit;
        @SerializedName("message")
        public String message = "";

        @Override
        public Single<Pair<Boolean, Integer>> parse() {
            // 成功 失败
            return Single.just(new Pair<>(result == 611, credit));
        }
    }

    /**
     * Letter list reply. prevPage, nextPage, firstPage and lastPage are filled, but parse() emits
     * only the items, so paging data stays on this holder.
     */
    class GetMessageLetterStatus implements SingleParser<List<MessageLetter>> {
        @SerializedName("result")
        public int result;
        @SerializedName("data")
        public List<MessageLetter> data;
        @SerializedName("prevPage")
        public int prevPage;
        @SerializedName("nextPage")
        public int nextPage;
        @SerializedName("firstPage")
        public int firstPage;
        @SerializedName("lastPage")
        public int lastPage;
        @SerializedName("message")
        public String message = "";

        @Override
        public Single<List<MessageLetter>> parse() {
            // 成功 没有
            if (result == 601) {
                // A 601 reply with no data and a 602 reply both end as an empty list, so the list
                // alone cannot tell the two apart.
                if (data == null) {
                    data = new ArrayList<>();
                }
                return Single.just(data);
            } else if (result == 602) {
                data = new ArrayList<>();
                return Single.just(data);
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    /**
     * Mark-as-read reply: 621 gives true, anything else false, and it never errors.
     */
    class SetMessageLetterRead implements SingleParser<Boolean> {
        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";

        @Override
        public Single<Boolean> parse() {
            // 成功 失败
            return Single.just(result == 621);
        }
    }


    /**
     * Comment send reply, shaped like SendMessageLetter with 361 as the success code; jiFen passes
     * through on both outcomes.
     */
    class SendComment implements SingleParser<Pair<Boolean, Integer>> {
        @SerializedName("result")
        public int result;
        @SerializedName("jiFen")
        public int credit;
        @SerializedName("message")
        public String message = "";

        @Override
        public Single<Pair<Boolean, Integer>> parse() {
            // 成功 失败
            return Single.just(new Pair<>(result == 361, credit));
        }
    }

    /**
     * Second comment variant without a credit key. Success is 341 and the second value is always
     * 0, so both variants can feed the same Pair<Boolean, Integer> consumer.
     */
    class SendComment2 implements SingleParser<Pair<Boolean, Integer>> {
        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";

        @Override
        public Single<Pair<Boolean, Integer>> parse() {
            // 成功 失败
            return Single.just(new Pair<>(result == 341, 0));
        }
    }

    /**
     * Combines the comment list and the thumbs-up list of a reply into one DoingCommentList.
     */
    class CommentList implements SingleParser<DoingCommentList> {
        @SerializedName("result")
        public int result;
        @SerializedName("thumbsUpList")
        public List<DoingAgreeItem> agreeItems;
        @SerializedName("data")
        public List<DoingComment> list;
        @SerializedName("counts")
        public int counts;
        @SerializedName("message")
        public String message;

        @Override
        public Single<DoingCommentList> parse() {
            // On 391 or 392 both lists are assigned as deserialized. Code 333 yields a newly built
            // DoingCommentList with neither list assigned here, so none of the reply's items reach
            // the caller.
            if (result == 391 || result == 392) {
                DoingCommentList doingCommentList = new DoingCommentList();
                doingCommentList.doingAgreeList = agreeItems;
                doingCommentList.doingCommentList = list;
                return Single.just(doingCommentList);
            } else if (result == 333) {
                final DoingCommentList doingCommentList = new DoingCommentList();
                return Single.just(doingCommentList);
            } else {
                return Single.error(new Throwable("数据请求失败"));
            }
        }
    }

    /**
     * Doing action reply. On 200 parse() emits the holder itself, so the caller reads the four
     * string counters straight from its fields.
     */
    class DoingHandle implements SingleParser<DoingHandle> {
        @SerializedName("message")
        public String message;
        @SerializedName("result")
        public int result;

        @SerializedName("sharetimes")
        public String sharetimes;
        @SerializedName("replynum")
        public String replynum;
        @SerializedName("readCount")
        public String readCount;
        @SerializedName("agree")
        public String agree;

        @Override
        public Single<DoingHandle> parse() {
            if (result == 200) {
                return Single.just(this);
            } else {
                return Single.error(new Throwable("数据请求失败"));
            }
        }
    }

    /**
     * Delete reply: 200 gives true and every other code errors, so false is never emitted.
     */
    class DeleteDoing implements SingleParser<Boolean> {
        @SerializedName("message")
        public String message;
        @SerializedName("result")
        public int result;

        @Override
        public Single<Boolean> parse() {
            if (result == 200) {
                return Single.just(true);
            } else {
                return Single.error(new Throwable("数据请求失败"));
            }
        }
    }


    /**
     * Album reply. counts is a String here and parse() does not use it; on 200 both the photo list
     * and the album list move into one AlbumBean.
     */
    class GetAlbum implements SingleParser<AlbumBean> {
        @SerializedName("result")
        public int result;
        @SerializedName("counts")
        public String counts;
        @SerializedName("data")
        public List<Album> list;
        @SerializedName("message")
        public String message;
        @SerializedName("albumList")
        public List<AlbumList> albumList;

        @Override
        public Single<AlbumBean> parse() {
            if (result == 200) {
                AlbumBean albumBean = new AlbumBean();
                albumBean.albumList = albumList;
                albumBean.list = list;
                return Single.just(albumBean);
            } else {
                return Single.error(new Throwable("数据请求失败"));
            }
        }
    }


    /**
     * Album-list reply. Code 400 gets its own error text, "parameter error!", while other codes
     * besides 200 get the generic failure text, so the UI can show which of the two happened.
     */
    class AlbumListData implements SingleParser<List<AlbumList>> {
        @SerializedName("result")
        public int result;
        @SerializedName("data")
        public List<AlbumList> data;
        @SerializedName("message")
        public String message;
        @SerializedName("counts")
        public int counts;

        @Override
        public Single<List<AlbumList>> parse() {
            if (result == 200) {
                return Single.just(data);
            } else if (result == 400) {
                return Single.error(new Throwable("参数错误！"));
            } else {
                return Single.error(new Throwable("数据请求失败"));
            }

        }
    }


    /**
     * Album action reply with the same 200/400/other split as AlbumListData, reduced to true or
     * one of the two errors.
     */
    class AlbumHandleBack implements SingleParser<Boolean> {
        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message;
        @Override
        public Single<Boolean> parse() {
            if (result == 200) {
                return Single.just(true);
            } else if (result == 400) {
                return Single.error(new Throwable("参数错误！"));
            } else {
                return Single.error(new Throwable("数据请求失败"));
            }
        }
    }


    /**
     * Video list reply. Success depends only on whether data is present; result is never checked.
     */
    class VideoList implements SingleParser<List<VideoData>> {
        @SerializedName("result")
        public int result;
        @SerializedName("counts")
        public int counts;
        @SerializedName("data")
        public List<VideoData> data;
        @SerializedName("message")
        public String message;
        @SerializedName("fansNum")
        public int fansNum;
        @SerializedName("opusNum")
        public int opusNum;
        @SerializedName("concernNum")
        public int concernNum;
        @SerializedName("isAdmin")
        public int isAdmin;

        @Override
        public Single<List<VideoData>> parse() {
            if (data != null) {
                // isAdmin is stamped onto every video, as in GetNewDoings.
                for (VideoData bean : data){
                    bean.isAdmin = isAdmin;
                }
                // 汇总数字挂在第一条视频上
                if (!data.isEmpty()) {
                    // Only item 0 receives fansNum, opusNum and concernNum: with three videos and
                    // fansNum 40, items 1 and 2 keep whatever Gson put in them. An empty list
                    // skips this step and still succeeds.
                    data.get(0).fansNum = fansNum;
                    data.get(0).opusNum = opusNum;
                    data.get(0).concernNum = concernNum;
                }
                return Single.just(data);
            } else {
                // A missing data key, unlike an empty array, ends in an error.
                return Single.error(new Throwable("数据请求失败"));
            }
        }
    }

    /**
     * 转发到圈子的回复：message 为 "OK" 即发布成功
     */
    class MessageCode implements SingleParser<ResultBean> {
        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message;

        @Override
        public Single<ResultBean> parse() {
            // The constant comes first in equals, so a null message fails the test instead of
            // throwing. result is never read for the decision: result 200 with message "busy"
            // still errors, and the server's own text "busy" becomes the Throwable message.
            if ("OK".equals(message)) {
                return Single.just(new ResultBean(result, message));
            } else {
                return Single.error(new Throwable(message));
            }
        }
    }
}
