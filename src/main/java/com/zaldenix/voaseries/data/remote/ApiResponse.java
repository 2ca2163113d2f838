/*
 * Wrappers for XML responses, read by Simple XML. Setting strict = false on each root lets unknown
 * elements pass, and required = false lets the listed ones be absent. Each parse reduces the
 * decoded status to an RxJava result: an update check becomes AppUpdateInfo, a feedback post
 * becomes a Completable, and a score update becomes UpdateScoreInfo or an error.
 */
package com.zaldenix.voaseries.data.remote;

import com.zaldenix.module.toolbox.CompletableParser;
import com.zaldenix.module.toolbox.SingleParser;
import com.zaldenix.voaseries.data.model.AppUpdateInfo;
import com.zaldenix.voaseries.data.model.UpdateScoreInfo;

import io.reactivex.Completable;
import io.reactivex.Single;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

public interface ApiResponse {

    /**
     * isLatest holds the raw status text, so the logic reads inverted: "NO" means the installed
     * version is not the latest. In that case the update flag is true and the name and url come
     * from data; any other status gives false with two empty strings.
     */
    @Root(name = "response", strict = false)
    class AppUpdate implements SingleParser<AppUpdateInfo> {

        @Root(strict = false)
        public static class Data {

            @Element(name = "url", required = false)
            public String url;

            /**
             * The element name is spelled versiuon, and it must match the XML tag exactly for
             * versionName to be filled.
             */
            @Element(name = "versiuon", required = false)
            public String versionName;

        }

        /**
         * This element is required, so a response without a status element fails during
         * deserialization, before parse is ever reached.
         */
        @Element(name = "status")
        public String isLatest;

        @Element(name = "msg", required = false)
        public String message;

        @Element(name = "data", required = false)
        public Data data;

        @Override
        public Single<AppUpdateInfo> parse() {
            AppUpdateInfo update;

            if ("NO".equals(isLatest)) {
                update = new AppUpdateInfo(true, data.versionName, data.url);

            } else {
                update = new AppUpdateInfo(false, "", "");
            }

            return Single.just(update);
        }
    }

    @Root(name = "response", strict = false)
    class Feedback implements CompletableParser {

        @Element(name = "status")
        public String status;

        @Element(name = "msg", required = false)
        public String message;

        @Element(name = "data", required = false)
        public String data;

        @Override
        public Completable parse() {
            return "OK".equals(status) ? Completable.complete() :
                    Completable.error(new Throwable("send feedback failed."));
        }
    }

    /**
     * The root element here is data rather than response, and result is a required integer
     * element.
     */
    @Root(name = "data", strict = false)
    class UpdateScore implements SingleParser<UpdateScoreInfo> {
        @Element(name = "result")
        public int result;

        /**
         * The empty-string default stays when the message element is absent, so UpdateScoreInfo
         * receives "" rather than null.
         */
        @Element(name = "message", required = false)
        public String message = "";

        @Element(name = "addcredit", required = false)
        public int creditChange;

        @Element(name = "totalcredit", required = false)
        public int totalCredit;

        @Element(name = "days", required = false)
        public int days;

        @Element(name = "money", required = false)
        public int money;

        @Override
        public Single<UpdateScoreInfo> parse() {
            // Both 200 and 201 count as success, and numeric elements that are missing stay 0. For
            // example, result 201 with addcredit 5 and totalcredit 120 emits an info with change
            // 5, total 120 and days and money at 0 if those are absent.
            if (result == 200 || result == 201) {
                UpdateScoreInfo info;
                info = new UpdateScoreInfo(creditChange, totalCredit, days, money, message);
                return Single.just(info);
            } else {
                return Single.error(new Throwable("update score failed."));
            }
        }
    }
}
