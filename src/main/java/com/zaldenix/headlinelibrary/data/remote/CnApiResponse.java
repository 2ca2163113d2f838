/*
 * Gson bodies from the community API, each turning its status into an Rx result through parse().
 * GetUserBasicInfo builds a UserBasicInfo from selected profile fields, and SendIyuCircle reports
 * whether a post was accepted.
 */
package com.zaldenix.headlinelibrary.data.remote;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.headlinelibrary.data.model.UserBasicInfo;
import com.zaldenix.module.toolbox.CompletableParser;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface CnApiResponse {

    /**
     * Parses more fields than it passes on: blogs, sharings, username and vipStatus are read but
     * are not given to UserBasicInfo.
     */
    class GetUserBasicInfo implements SingleParser<UserBasicInfo>{
        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message = "";
        @SerializedName("credits")
        public int credit;
        @SerializedName("blogs")
        public int blogs;
        @SerializedName("doings")
        public int doings;
        @SerializedName("following")
        public int following;
        @SerializedName("follower")
        public int follower;
        @SerializedName("sharings")
        public int sharings;
        @SerializedName("relation")
        public int relation;
        @SerializedName("gender")
        public String gender = "";
        @SerializedName("text")
        public String text = "";
        @SerializedName("views")
        public int views;
        @SerializedName("distance")
        public String distance = "";
        @SerializedName("username")
        public String username = "";
        @SerializedName("vipStatus")
        public String vipStatus = "";

        @Override
        public Single<UserBasicInfo> parse() {
            // Only 201 counts as success; every other value gives a generic "request fail." error.
            if (result != 201) {
                return Single.error(new Throwable("request fail."));
            }

            // The argument order must match the UserBasicInfo constructor, because several of
            // these values share the int type and a swap would still compile.
            return Single.just(new UserBasicInfo(credit, follower, following, relation, doings, views, gender, text, distance));
        }
    }

    class SendIyuCircle implements CompletableParser {
        @SerializedName("result")
        public int result;
        @SerializedName("message")
        public String message;

        @Override
        public Completable parse() {
            // Success depends only on message being exactly "OK"; the numeric result is not
            // checked.
            if ("OK".equals(message)) {
                return Completable.complete();
            } else {
                return Completable.error(new Throwable(message));
            }
        }
    }

}
