/*
 * Answers the personal-home routes from Store tables of string-keyed maps, comparing ids as
 * strings through str so numbers and text match. register inserts one personalGroup row per
 * APP_GROUPS entry each time it runs, then maps the routes. Lists come out newest first by
 * reversing insertion order, then Store.page cuts them. A private chat's to_groupid comes from
 * chatId, counting up from 900001, while group messages carry the group's own id; conversations
 * keeps the latest message per to_groupid. In apply the first applicant to a group without a host
 * becomes its host, and later applicants wait in personalApply until a host answers through
 * confirm. The study summaries rank a user by counting every user with a higher score.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The personal home's backends: doings (posts with text, pictures or videos, repeats, agrees, comments, replies),
 * follows and fans, albums, the user search, chats and groups, the own comments and recordings, and the study
 * summary. Each host is named, so that these answers don't take the paths of other parts' hosts.
 * <p>
 * Tables: "personalDoing" (a doing: uid, body, icon doing/image/video, idtype doid/picid/feedid or an article type,
 * image, thumburl, albumid, title, originalName, originalUid, readCount, sharetimes, dateline), "personalAgree"
 * (feedid, uid), "personalComment" (feedid, uid, message, upid, dateline), "follow" (uid, followid: the table that
 * UserEndpoints counts), "personalAlbum" (uid, albumname, type images/video, password), "personalMessage" (a chat
 * message: from_uid, to_uid, to_groupid, types, note, imageurl, url, videourl, flag), "personalChat" (the
 * conversation id of two users), "personalGroup" (groupid, grouptitle, groupdesc, groupimage, gptype),
 * "personalMember" (groupid, uid, name, status 3 host / 1 member, notifyflg), "personalApply" (a request to join:
 * groupid, uid, username, reason, status 0 open / 1 taken / 2 refused). Comments and recordings are read from
 * "headlineComment" and "headlineReading", which the headline part writes, and written there too.
 * Groups: one app group a type is seeded at the start; the first to join a group that has no host becomes its host;
 * to join a group with a host, a host takes the request.
 */
final class PersonalEndpoints implements Endpoints {

    private static final String CN = "api.learning.example/v2/api.zaldenix?protocol=";
    private static final String AI = "ai.learnapp.example/";
    private static final String DAXUE = "daxue.learning.example/";
    private static final String VOA = "voa.learning.example/voa/UnicomApi?protocol=";
    private static final String CMS = "cms.library.example/";
    /** Where uploaded pictures are "kept": the Media routes draw a picture for any .jpg path. */
    private static final String PICTURES = "http://static1.appvendor.example/data/attachment/album/";

    /** The app groups, by the type that the app asks for (PersonalType.getGroupType). */
    private static final String[][] APP_GROUPS = {
            {"voa", "VOA学习群"}, {"csvoa", "VOA常速学习群"}, {"bbc", "BBC学习群"}, {"headline", "新闻学习群"},
            {"ted", "TED学习群"}, {"music", "英文歌学习群"}, {"newconcept", "新概念学习群"}, {"jp", "日语学习群"},
            {"zaldenix", "英语学习群"}};

    /** A member's status in a group, as the app reads it: 3 a host, 1 a member (0 applied, 2 refused, -1 neither). */
    static final int HOST = 3;
    static final int MEMBER = 1;

    @Override
    public void register(Routes routes) {
        for (String[] group : APP_GROUPS) {
            Store.insert("personalGroup", Json.obj("gptype", group[0], "grouptitle", group[1],
                    "groupdesc", "一起学英语，互相打卡", "groupimage", PICTURES + "group_" + group[0] + ".jpg",
                    "createtime", now()));
        }
        // avatars (any host that serves them by protocol 10005)
        routes.on("/v2/api.zaldenix?protocol=10005", AccountEndpoints::avatar);
        routes.on("/v2/api.studyhub?protocol=10005", AccountEndpoints::avatar);

        // doings
        routes.on(CN + "31001", PersonalEndpoints::doings);
        routes.on(CN + "30006", PersonalEndpoints::sendMood);
        routes.on("api.publisher.example/v2/avatar/photo", PersonalEndpoints::uploadMood);
        routes.on("static1.appvendor.example/data/attachment/album/photo/*", AccountEndpoints::picture);
        routes.on(CN + "31003", PersonalEndpoints::repeat);
        routes.on(CN + "99001", PersonalEndpoints::doingHandle);
        routes.on(CN + "99002", PersonalEndpoints::doingComments);
        routes.on(CN + "99003", PersonalEndpoints::feedInfo);
        routes.on(CN + "99005", PersonalEndpoints::deleteDoing);
        routes.on(CN + "30005", PersonalEndpoints::addComment);
        routes.on(CN + "30007", PersonalEndpoints::sendComment);
        routes.on(CN + "30002", PersonalEndpoints::replies);
        routes.on(CN + "99004", PersonalEndpoints::videos);
        routes.on(CN + "200065", PersonalEndpoints::blog);
        // follows, the own info, the user search
        routes.on(CN + "50001", PersonalEndpoints::follow);
        routes.on(CN + "50002", PersonalEndpoints::unfollow);
        routes.on(CN + "51001", req -> follows(req, true));
        routes.on(CN + "51002", req -> follows(req, false));
        routes.on(CN + "10012", PersonalEndpoints::modifyName);
        routes.on("api.service.example/v2/avatar", AccountEndpoints::uploadAvatar);
        routes.on(CN + "52001", PersonalEndpoints::searchUser);
        // albums
        routes.on(CN + "99008", PersonalEndpoints::albums);
        routes.on(CN + "99006", PersonalEndpoints::album);
        routes.on(CN + "99007", PersonalEndpoints::handleAlbum);
        // chats and groups
        routes.on(AI + "nlp/get_infolist/", PersonalEndpoints::conversations);
        routes.on(AI + "nlp/get_info/", PersonalEndpoints::messages);
        routes.on(AI + "nlp/send_msg/", PersonalEndpoints::sendMessage);
        routes.on(AI + "nlp/withdraw/", PersonalEndpoints::withdraw);
        routes.on(AI + "nlp/getgroupbygpid/", PersonalEndpoints::searchGroup);
        routes.on(AI + "nlp/entergroup/", PersonalEndpoints::appGroup);
        routes.on(AI + "nlp/checkgroups/", PersonalEndpoints::groupInfo);
        routes.on(AI + "nlp/getmemberlist/", PersonalEndpoints::members);
        routes.on(AI + "nlp/addgroup/", PersonalEndpoints::apply);
        routes.on(AI + "nlp/notifyinfo/", PersonalEndpoints::notices);
        routes.on(AI + "nlp/confirm/", PersonalEndpoints::confirm);
        routes.on(AI + "nlp/quitgroup/", PersonalEndpoints::quit);
        routes.on(AI + "nlp/kickout/", PersonalEndpoints::kick);
        routes.on(AI + "nlp/kickmore/", PersonalEndpoints::kick);
        routes.on(AI + "nlp/modifygpinfo/", PersonalEndpoints::editGroup);
        routes.on(AI + "nlp/modifymbinfo/", PersonalEndpoints::editOwnNotify);
        routes.on(AI + "nlp/modifymbinfobyadmin/", PersonalEndpoints::editMemberName);
        // the own comments and recordings
        routes.on(DAXUE + "appApi/UnicomApi?protocol=60001", PersonalEndpoints::comments);
        routes.on(DAXUE + "appApi/UnicomApi?protocol=60003", PersonalEndpoints::writeComment);
        routes.on(DAXUE + "appApi/UnicomApi?protocol=61001", req -> upVote(req, "headlineComment"));
        routes.on(VOA + "60001", PersonalEndpoints::speeches);
        routes.on(VOA + "61001", req -> upVote(req, "headlineReading"));
        // the study summary: of the records that the study, test, reading and word parts write
        routes.on(DAXUE + "ecollege/getStudyRanking.jsp", PersonalEndpoints::listenSummary);
        routes.on(DAXUE + "ecollege/getTestRanking.jsp", PersonalEndpoints::testSummary);
        routes.on(DAXUE + "ecollege/getTopicRanking.jsp", PersonalEndpoints::evaluateSummary);
        routes.on(DAXUE + "ecollege/getStudyRecordByTestMode.jsp", req -> records(req, "studyRecord", "uid", 1));
        routes.on(DAXUE + "ecollege/getTestRecordDetail.jsp", req -> records(req, "testRecord", "uid", 1));
        routes.on(DAXUE + "ecollege/getPassHomePage.jsp", PersonalEndpoints::wordSummary);
        routes.on(DAXUE + "ecollege/getExampleHomePage.jsp", PersonalEndpoints::wordSummary);
        routes.on(CMS + "newsApi/getNewsRanking.jsp", PersonalEndpoints::readSummary);
        routes.on(CMS + "newsApi/getRecentRV.jsp", req -> records(req, "readRecord", "uid", "1"));
        routes.on("ai.learnapp.example/management/getHomePage.jsp", PersonalEndpoints::aiEvaluateSummary);
        routes.on("ai.learnapp.example/management/getDetailInfo.jsp", req -> records(req, "headlineReading", "userId", "200"));
    }

    // helpers

    static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    static String name(Object uid) {
        Store.User user = Store.user(toInt(uid));
        return user == null ? String.valueOf(uid) : user.name;
    }

    static int toInt(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** Newest first. */
    static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        List<Map<String, Object>> list = new ArrayList<>(rows);
        Collections.reverse(list);
        return list;
    }

    static Map<String, Object> one(String table, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> rows = Store.select(table, test);
        return rows.isEmpty() ? null : rows.get(0);
    }

    static boolean follows(Object uid, Object followId) {
        return one("follow", row -> str(row.get("uid")).equals(str(uid))
                && str(row.get("followid")).equals(str(followId))) != null;
    }

    // doings

    /** agreeFlag: -1 when the viewer hasn't agreed, 0 when they have. */
    static int agreeFlag(Object feedid, Object viewer) {
        return one("personalAgree", r -> str(feedid).equals(str(r.get("feedid")))
                && str(viewer).equals(str(r.get("uid")))) == null ? -1 : 0;
    }

    static Map<String, Object> doingJson(Map<String, Object> row, Object viewer) {
        Object feedid = row.get("id");
        Map<String, Object> json = Json.obj("id", str(feedid), "feedid", str(feedid), "uid", str(row.get("uid")),
                "username", name(row.get("uid")), "body", str(row.get("body")), "dateline", str(row.get("dateline")),
                "icon", str(row.get("icon")), "image", str(row.get("image")), "thumburl", str(row.get("thumburl")),
                "vip", "0", "agree", String.valueOf(Store.select("personalAgree", Store.where("feedid", feedid)).size()),
                "hot", "0", "replynum", String.valueOf(Store.select("personalComment", Store.where("feedid", feedid)).size()),
                "readCount", str(row.get("readCount")), "sharetimes", str(row.get("sharetimes")),
                "idtype", str(row.get("idtype")), "longitude", str(row.get("longitude")),
                "latitude", str(row.get("latitude")), "title", str(row.get("title")),
                "originalName", str(row.get("originalName")), "originalUid", str(row.get("originalUid")),
                "agreeFlag", agreeFlag(feedid, viewer));
        return json;
    }

    static Map<String, Object> addDoing(Object uid, String body, String icon, String idtype, String image,
                                        String thumb) {
        return Store.insert("personalDoing", Json.obj("uid", str(uid), "body", body, "icon", icon,
                "idtype", idtype, "image", image, "thumburl", thumb, "readCount", 0, "sharetimes", 0,
                "dateline", nowSeconds(), "albumid", 0, "title", "", "originalName", "", "originalUid", ""));
    }

    /** A user's doings, newest first, a page at a time. */
    private static Reply doings(Request req) {
        String uid = req.param("uid", "0");
        List<Map<String, Object>> rows = newest(Store.select("personalDoing", Store.where("uid", uid)));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> row : Store.page(rows, req.intParam("pageNumber", 1), req.intParam("pageCounts", 10))) {
            data.add(doingJson(row, req.param("myid", "0")));
        }
        return Reply.json(Json.obj("result", 391, "message", "ok", "counts", data.size(), "cnt", rows.size(),
                "isAdmin", "0", "data", data));
    }

    /** A doing of text alone. */
    private static Reply sendMood(Request req) {
        String message = UserEndpoints.decode(req.param("message", ""));
        if (message.trim().isEmpty()) {
            return Reply.json(Json.obj("result", 350, "message", "empty"));
        }
        Map<String, Object> row = addDoing(req.param("uid", "0"), message, "doing", "doid", "", "");
        row.put("title", message);
        return Reply.json(Json.obj("result", 351, "message", "ok", "doid", row.get("id"), "jiFen", 0));
    }

    /** A doing with a picture (into an album, if one is named) or a video; status "0" is success. */
    private static Reply uploadMood(Request req) {
        String uid = req.param("uid", "0");
        Request.Part file = req.anyFile();
        if (file == null) {
            return Reply.json(Json.obj("status", "1", "message", "no file"));
        }
        boolean video = "video".equals(req.param("type"));
        String body = req.param("iyu_describe", "");
        Map<String, Object> row;
        if (video) {
            String name = "video/" + uid + "_" + nowSeconds();
            row = addDoing(uid, body, "video", "picid", PICTURES + name + ".mp4", PICTURES + name + ".jpg");
        } else {
            Map<String, Object> picture = Store.insert("picture", Json.obj("bytes", file.bytes));
            row = addDoing(uid, body, "image", "picid", PICTURES + "photo/" + picture.get("id") + ".jpg",
                    PICTURES + "photo/" + picture.get("id") + "-s.jpg");
        }
        row.put("albumid", req.intParam("albumid", 0));
        row.put("longitude", req.param("longitude", ""));
        row.put("latitude", req.param("latitude", ""));
        return Reply.json(Json.obj("status", "0", "message", "success"));
    }

    /**
     * Repeating an article (idtype its type, title its title) or a doing (idtype feedid, id the doing) into the own
     * doings: the title is "name：reply", the body what is repeated. The answer's message "OK" is success.
     */
    private static Reply repeat(Request req) {
        String uid = req.param("uid", "0");
        String idtype = req.param("idtype", "");
        String reply = UserEndpoints.decode(req.param("reply", ""));
        Map<String, Object> original = one("personalDoing", Store.where("id", req.param("id", "")));
        String body = UserEndpoints.decode(req.param("title", ""));
        if (original != null && body.isEmpty()) {
            body = str(original.get("body"));
        }
        Map<String, Object> row = addDoing(uid, body, "repeat", idtype.isEmpty() ? "feedid" : idtype,
                req.param("image", ""), "");
        row.put("title", name(uid) + "：" + reply);
        if (original != null) {
            row.put("originalUid", str(original.get("uid")));
            row.put("originalName", name(original.get("uid")));
            original.put("sharetimes", toInt(original.get("sharetimes")) + 1);
        }
        return Reply.json(Json.obj("result", 1, "message", "OK"));
    }

    /** flag 1 agrees (once a user), 2 comment, 3 read, 4 share: answers the doing's counts. */
    private static Reply doingHandle(Request req) {
        String feedid = req.param("feedid", "0");
        String uid = req.param("uid", "0");
        Map<String, Object> row = one("personalDoing", Store.where("id", feedid));
        if (row == null) {
            return Reply.json(Json.obj("result", 404, "message", "no such doing"));
        }
        switch (req.intParam("flag", 0)) {
            case 1:
                if (one("personalAgree", r -> feedid.equals(str(r.get("feedid"))) && uid.equals(str(r.get("uid")))) == null) {
                    Store.insert("personalAgree", Json.obj("feedid", feedid, "uid", uid));
                }
                break;
            case 3:
                row.put("readCount", toInt(row.get("readCount")) + 1);
                break;
            case 4:
                row.put("sharetimes", toInt(row.get("sharetimes")) + 1);
                break;
            default:
                break;
        }
        Map<String, Object> json = doingJson(row, uid);
        return Reply.json(Json.obj("result", 200, "message", "ok", "agree", json.get("agree"),
                "replynum", json.get("replynum"), "readCount", json.get("readCount"), "sharetimes", json.get("sharetimes")));
    }

    /** A doing's comments and who agreed with it. */
    private static Reply doingComments(Request req) {
        String feedid = req.param("feedid", req.param("id", "0"));
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Map<String, Object> row : newest(Store.select("personalComment", Store.where("feedid", feedid)))) {
            comments.add(Json.obj("uid", str(row.get("uid")), "username", name(row.get("uid")),
                    "author", name(row.get("uid")), "message", str(row.get("message")),
                    "dateline", str(row.get("dateline")), "vip", "0"));
        }
        List<Map<String, Object>> agrees = new ArrayList<>();
        for (Map<String, Object> row : Store.select("personalAgree", Store.where("feedid", feedid))) {
            agrees.add(Json.obj("uid", toInt(row.get("uid")), "username", name(row.get("uid")), "vip", "0", "bio", ""));
        }
        return Reply.json(Json.obj("result", comments.isEmpty() && agrees.isEmpty() ? 333 : 391, "message", "ok",
                "counts", comments.size(), "data", comments, "thumbsUpList", agrees));
    }

    private static Reply feedInfo(Request req) {
        Map<String, Object> row = one("personalDoing", Store.where("id", req.param("feedid", "0")));
        if (row == null) {
            return Reply.json(Json.obj("result", 404, "message", "no such doing"));
        }
        Map<String, Object> json = doingJson(row, 0);
        Map<String, Object> info = Json.obj("id", toInt(row.get("id")), "feedid", toInt(row.get("id")),
                "uid", toInt(row.get("uid")), "username", json.get("username"), "body", json.get("body"),
                "title", json.get("title"), "image", json.get("image"), "thumburl", json.get("thumburl"),
                "icon", json.get("icon"), "idtype", json.get("idtype"), "dateline", json.get("dateline"),
                "agree", toInt(json.get("agree")), "replynum", toInt(json.get("replynum")), "hot", 0,
                "readCount", toInt(json.get("readCount")), "sharetimes", toInt(json.get("sharetimes")), "vip", "0");
        return Reply.json(Json.obj("result", 391, "message", "ok", "feedInfo", info));
    }

    private static Reply deleteDoing(Request req) {
        String uid = req.param("uid", "0");
        int deleted = Store.delete("personalDoing", r -> str(r.get("id")).equals(req.param("feedid", ""))
                && str(r.get("uid")).equals(uid));
        return Reply.json(Json.obj("result", deleted > 0 ? 200 : 404, "message", deleted > 0 ? "ok" : "not yours"));
    }

    private static Map<String, Object> comment(String feedid, String uid, String message, String upid) {
        return Store.insert("personalComment", Json.obj("feedid", feedid, "uid", uid, "message", message,
                "upid", upid, "dateline", nowSeconds()));
    }

    /** A comment on a doing (the doing's page). */
    private static Reply addComment(Request req) {
        String message = UserEndpoints.decode(req.param("message", ""));
        if (message.trim().isEmpty()) {
            return Reply.json(Json.obj("result", 340, "message", "empty"));
        }
        comment(req.param("feedid", req.param("id", "0")), req.param("uid", "0"), message, "0");
        return Reply.json(Json.obj("result", 341, "message", "ok"));
    }

    /** A comment or a reply to one (upid) on a doing. */
    private static Reply sendComment(Request req) {
        String message = UserEndpoints.decode(req.param("message", ""));
        if (message.trim().isEmpty()) {
            return Reply.json(Json.obj("result", 360, "message", "empty", "jiFen", 0));
        }
        String feedid = req.param("feedid", "");
        if (feedid.isEmpty() || "0".equals(feedid)) {
            feedid = req.param("doid", "0");
        }
        comment(feedid, req.param("uid", "0"), message, req.param("upid", "0"));
        return Reply.json(Json.obj("result", 361, "message", "ok", "jiFen", 0));
    }

    private static Reply replies(Request req) {
        String feedid = req.param("feedid", "");
        String doid = feedid.isEmpty() || "0".equals(feedid) ? req.param("doing", "0") : feedid;
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> row : Store.select("personalComment", Store.where("feedid", doid))) {
            data.add(Json.obj("id", str(row.get("id")), "upid", str(row.get("upid")), "uid", toInt(row.get("uid")),
                    "username", name(row.get("uid")), "grade", "0", "ip", "", "message", str(row.get("message")),
                    "dateline", str(row.get("dateline")), "vip", "0"));
        }
        return Reply.json(Json.obj("result", 311, "message", "ok", "doid", toInt(doid), "counts", data.size(),
                "data", data));
    }

    /** The video doings: of one user (chooseId), or of all, newest first; the counts ride on the first. */
    private static Reply videos(Request req) {
        String me = req.param("uid", "0");
        String who = req.param("chooseId", "0");
        boolean one = !"0".equals(who) && !who.isEmpty();
        List<Map<String, Object>> rows = newest(Store.select("personalDoing", r -> "video".equals(r.get("icon"))
                && (!one || who.equals(str(r.get("uid"))))));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> row : Store.page(rows, req.intParam("pageNumber", 1), req.intParam("pageCounts", 10))) {
            Object feedid = row.get("id");
            data.add(Json.obj("feedid", toInt(feedid), "id", str(feedid), "uid", toInt(row.get("uid")),
                    "username", name(row.get("uid")), "vip", "0", "title", str(row.get("body")),
                    "body", str(row.get("body")), "dateline", toInt(row.get("dateline")),
                    "longitude", str(row.get("longitude")), "latitude", str(row.get("latitude")),
                    "agree", Store.select("personalAgree", Store.where("feedid", feedid)).size(),
                    "agreeFlag", agreeFlag(feedid, me),
                    "replynum", Store.select("personalComment", Store.where("feedid", feedid)).size(),
                    "video", str(row.get("image")), "thumburl", str(row.get("thumburl")), "hot", "0",
                    "idtype", str(row.get("idtype")), "resourceFlag", 0, "readCount", toInt(row.get("readCount")),
                    "sharetimes", toInt(row.get("sharetimes")), "isConcern", follows(me, row.get("uid")) ? 1 : 0));
        }
        String owner = one ? who : me;
        return Reply.json(Json.obj("result", 200, "message", "ok", "counts", data.size(), "data", data,
                "fansNum", Store.select("follow", Store.where("followid", owner)).size(),
                "concernNum", Store.select("follow", Store.where("uid", owner)).size(),
                "opusNum", Store.select("personalDoing", r -> "video".equals(r.get("icon"))
                        && owner.equals(str(r.get("uid")))).size(), "isAdmin", 0));
    }

    /** A doing shown as a page: its text, picture and views. */
    private static Reply blog(Request req) {
        String id = req.param("blogId", req.param("id", "0"));
        Map<String, Object> row = one("personalDoing", Store.where("id", id));
        if (row == null) {
            return Reply.json(Json.obj("result", 0, "message", "no such page"));
        }
        row.put("readCount", toInt(row.get("readCount")) + 1);
        return Reply.json(Json.obj("result", 1, "message", "<p>" + str(row.get("body")) + "</p>",
                "subject", str(row.get("title")).isEmpty() ? str(row.get("body")) : str(row.get("title")),
                "viewnum", toInt(row.get("readCount")), "replynum",
                Store.select("personalComment", Store.where("feedid", id)).size(), "mp3flag", "0", "mp3path", "",
                "ids", id, "pic", str(row.get("image")), "blogid", toInt(id), "fromid", str(row.get("uid"))));
    }

    // follows, names, the user search

    private static Reply follow(Request req) {
        String uid = req.param("uid", "0");
        String followid = req.param("followid", "0");
        if (Store.user(toInt(followid)) == null || uid.equals(followid)) {
            return Reply.json(Json.obj("result", 501, "msg", "no such user"));
        }
        if (follows(uid, followid)) {
            return Reply.json(Json.obj("result", 502, "msg", "followed already"));
        }
        Store.insert("follow", Json.obj("uid", uid, "followid", followid, "dateline", nowSeconds()));
        return Reply.json(Json.obj("result", 500, "msg", "ok", "jiFen", 0));
    }

    private static Reply unfollow(Request req) {
        String uid = req.param("uid", "0");
        String followid = req.param("followid", "0");
        int removed = Store.delete("follow", r -> uid.equals(str(r.get("uid"))) && followid.equals(str(r.get("followid"))));
        return Reply.json(Json.obj("result", removed > 0 ? 510 : 512, "msg", removed > 0 ? "ok" : "not followed"));
    }

    /** Whom a user follows (following) or who follow the user. */
    private static Reply follows(Request req, boolean following) {
        String uid = req.param("uid", "0");
        List<Map<String, Object>> rows = newest(Store.select("follow", Store.where(following ? "uid" : "followid", uid)));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> row : Store.page(rows, req.intParam("pageNumber", 1), req.intParam("pageCounts", 20))) {
            Object other = following ? row.get("followid") : row.get("uid");
            String mutual = following ? (follows(other, uid) ? "1" : "0") : (follows(uid, other) ? "1" : "0");
            Map<String, Object> item = following
                    ? Json.obj("status", "1", "followuid", toInt(other), "fusername", name(other))
                    : Json.obj("uid", toInt(other), "username", name(other));
            item.put("vip", "0");
            item.put("mutual", mutual);
            item.put("dateline", str(row.get("dateline")));
            item.put("doing", lastDoing(other));
            data.add(item);
        }
        return Reply.json(Json.obj("result", following ? 550 : 560, "message", "ok", "num", rows.size(), "data", data));
    }

    static String lastDoing(Object uid) {
        List<Map<String, Object>> rows = Store.select("personalDoing", Store.where("uid", uid));
        return rows.isEmpty() ? "" : str(rows.get(rows.size() - 1).get("body"));
    }

    /** 121 renamed; 122 the new name is taken. */
    private static Reply modifyName(Request req) {
        Store.User user = Store.user(req.intParam("uid", 0));
        String name = UserEndpoints.decode(req.param("username", "")).trim();
        if (user == null || name.isEmpty()) {
            return Reply.json(Json.obj("result", 120, "message", "refused"));
        }
        synchronized (Store.class) {
            Store.User other = Store.userByName(name);
            if (other != null && other != user) {
                return Reply.json(Json.obj("result", 122, "message", "name taken"));
            }
            user.name = name;
        }
        return Reply.json(Json.obj("result", 121, "message", "success"));
    }

    /** type 1: by uid; else names that hold the keyword. */
    private static Reply searchUser(Request req) {
        String key = UserEndpoints.decode(req.param("search", "")).trim();
        int type = req.intParam("type", 0);
        List<Map<String, Object>> data = new ArrayList<>();
        if (!key.isEmpty()) {
            for (Store.User user : Store.users()) {
                if (type == 1 ? String.valueOf(user.uid).equals(key) : user.name.contains(key)) {
                    data.add(Json.obj("uid", String.valueOf(user.uid), "username", user.name,
                            "similar", user.name.equals(key) ? "1" : "0", "doing", lastDoing(user.uid)));
                }
            }
        }
        List<Map<String, Object>> page = Store.page(data, req.intParam("pageNumber", 1), req.intParam("pageCounts", 20));
        return Reply.json(Json.obj("result", 591, "message", "ok", "total", data.size(), "data", page));
    }

    // albums

    static Map<String, Object> albumListJson(Map<String, Object> album) {
        List<Map<String, Object>> pictures = Store.select("personalDoing", Store.where("albumid", album.get("id")));
        String cover = pictures.isEmpty() ? "" : str(pictures.get(pictures.size() - 1).get(
                "video".equals(album.get("type")) ? "thumburl" : "image"));
        return Json.obj("uid", toInt(album.get("uid")), "albumid", toInt(album.get("id")),
                "albumname", str(album.get("albumname")), "picnum", pictures.size(),
                "password", str(album.get("password")), "pic", cover, "dateline", str(album.get("dateline")));
    }

    private static Reply albums(Request req) {
        String uid = req.param("uid", "0");
        String type = req.param("type", "images");
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> album : Store.select("personalAlbum",
                r -> uid.equals(str(r.get("uid"))) && type.equals(r.get("type")))) {
            data.add(albumListJson(album));
        }
        return Reply.json(Json.obj("result", 200, "message", "ok", "counts", data.size(), "data", data));
    }

    /** The pictures (or videos) of a user (uid) in one album, or in all when albumid is 0, as another (myid) sees them. */
    private static Reply album(Request req) {
        String uid = req.param("uid", "0");
        int albumid = req.intParam("albumid", 0);
        String type = req.param("type", "images");
        boolean video = "video".equals(type);
        List<Map<String, Object>> rows = newest(Store.select("personalDoing", r -> uid.equals(str(r.get("uid")))
                && (video ? "video".equals(r.get("icon")) : "image".equals(r.get("icon")))
                && (albumid == 0 || albumid == toInt(r.get("albumid")))));
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("dd");
        java.text.SimpleDateFormat month = new java.text.SimpleDateFormat("MM");
        java.text.SimpleDateFormat year = new java.text.SimpleDateFormat("yyyy");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : Store.page(rows, req.intParam("pageNumber", 1), req.intParam("pageCounts", 20))) {
            Object feedid = row.get("id");
            java.util.Date date = new java.util.Date(toInt(row.get("dateline")) * 1000L);
            Map<String, Object> album = one("personalAlbum", Store.where("id", row.get("albumid")));
            list.add(Json.obj("feedid", toInt(feedid), "picid", toInt(feedid), "albumid", toInt(row.get("albumid")),
                    "picnum", 1, "password", "", "pic", str(row.get(video ? "thumburl" : "image")),
                    "filepath", str(row.get("image")), "thumburl", str(row.get("thumburl")),
                    "replynum", Store.select("personalComment", Store.where("feedid", feedid)).size(),
                    "body", str(row.get("body")), "dateline", str(row.get("dateline")),
                    "readCount", toInt(row.get("readCount")),
                    "agree", Store.select("personalAgree", Store.where("feedid", feedid)).size(),
                    "agreeFlag", agreeFlag(feedid, req.param("myid", "0")),
                    "albumname", album == null ? "" : str(album.get("albumname")),
                    "sharetimes", toInt(row.get("sharetimes")), "day", day.format(date), "month", month.format(date),
                    "year", year.format(date)));
        }
        List<Map<String, Object>> albums = new ArrayList<>();
        for (Map<String, Object> album : Store.select("personalAlbum",
                r -> uid.equals(str(r.get("uid"))) && type.equals(r.get("type")))) {
            albums.add(albumListJson(album));
        }
        return Reply.json(Json.obj("result", 200, "message", "ok", "counts", String.valueOf(list.size()),
                "data", list, "albumList", albums));
    }

    /**
     * 201 deletes an album (its pictures stay, out of it), 202 / 302 make a picture / video album, 203 moves a
     * picture into an album, 204 sets a password, 205 renames, 206 deletes a picture. Only the owner (uid) may.
     */
    private static Reply handleAlbum(Request req) {
        String uid = req.param("uid", "0");
        int albumid = req.intParam("albumid", 0);
        int picid = req.intParam("picid", 0);
        String name = UserEndpoints.decode(UserEndpoints.decode(req.param("albumname", ""))).trim();
        Map<String, Object> album = one("personalAlbum", r -> toInt(r.get("id")) == albumid && uid.equals(str(r.get("uid"))));
        Map<String, Object> picture = one("personalDoing", r -> toInt(r.get("id")) == picid && uid.equals(str(r.get("uid"))));
        switch (req.intParam("handle", 0)) {
            case 202:
            case 302:
                if (name.isEmpty()) {
                    return Reply.json(Json.obj("result", 400, "message", "no name"));
                }
                Store.insert("personalAlbum", Json.obj("uid", uid, "albumname", name,
                        "type", req.intParam("handle", 0) == 302 ? "video" : "images", "password", "",
                        "dateline", nowSeconds()));
                break;
            case 201:
                if (album == null) {
                    return Reply.json(Json.obj("result", 400, "message", "no such album"));
                }
                Store.delete("personalAlbum", Store.where("id", albumid));
                for (Map<String, Object> row : Store.select("personalDoing", Store.where("albumid", albumid))) {
                    row.put("albumid", 0);
                }
                break;
            case 203:
                if (album == null || picture == null) {
                    return Reply.json(Json.obj("result", 400, "message", "no such album or picture"));
                }
                picture.put("albumid", albumid);
                break;
            case 204:
                if (album == null) {
                    return Reply.json(Json.obj("result", 400, "message", "no such album"));
                }
                album.put("password", req.param("password", ""));
                break;
            case 205:
                if (album == null || name.isEmpty()) {
                    return Reply.json(Json.obj("result", 400, "message", "no such album"));
                }
                album.put("albumname", name);
                break;
            case 206:
                if (picture == null) {
                    return Reply.json(Json.obj("result", 400, "message", "no such picture"));
                }
                Store.delete("personalDoing", Store.where("id", picid));
                break;
            default:
                return Reply.json(Json.obj("result", 400, "message", "unknown handle"));
        }
        return Reply.json(Json.obj("result", 200, "message", "ok"));
    }

    // chats

    /** The conversation id of two users, made on their first message. */
    static int chatId(String a, String b) {
        synchronized (Store.class) {
            Map<String, Object> row = one("personalChat", r -> (a.equals(r.get("a")) && b.equals(r.get("b")))
                    || (a.equals(r.get("b")) && b.equals(r.get("a"))));
            if (row == null) {
                row = Store.insert("personalChat", Json.obj("id", 900000 + Store.select("personalChat", r -> true).size() + 1,
                        "a", a, "b", b));
            }
            return toInt(row.get("id"));
        }
    }

    static boolean member(Object groupid, Object uid) {
        return one("personalMember", r -> str(r.get("groupid")).equals(str(groupid))
                && str(r.get("uid")).equals(str(uid))) != null;
    }

    static Map<String, Object> messageJson(Map<String, Object> row) {
        return Json.obj("id", toInt(row.get("id")), "types", toInt(row.get("types")),
                "to_groupid", toInt(row.get("to_groupid")), "to_uid", toInt(row.get("to_uid")),
                "from_uid", toInt(row.get("from_uid")), "from_uidname", name(row.get("from_uid")),
                "from_uidimage", "http://api.learning.example/v2/api.zaldenix?protocol=10005&uid=" + row.get("from_uid"),
                "note", str(row.get("note")), "url", str(row.get("url")), "imageurl", str(row.get("imageurl")),
                "videourl", str(row.get("videourl")), "thumburl", "", "thumbvideourl", str(row.get("thumbvideourl")),
                "longitude", str(row.get("longitude")), "latitude", str(row.get("latitude")), "flg", 1,
                "newflg", 1, "dateline", toInt(row.get("dateline")), "topic_id", toInt(row.get("topic_id")),
                "topic_idtype", str(row.get("topic_idtype")), "topic_idindex", 0);
    }

    /**
     * The user's conversations: one a friend or group, by its latest message, and one "system" row of the latest
     * request to join that concerns the user (type its status, userid the applicant), newest first.
     */
    private static Reply conversations(Request req) {
        String uid = req.param("from_uid", "0");
        Map<Integer, Map<String, Object>> latest = new LinkedHashMap<>();
        for (Map<String, Object> row : Store.select("personalMessage", r -> true)) {
            int group = toInt(row.get("to_groupid"));
            boolean two = "two".equals(row.get("flag"));
            boolean mine = two ? uid.equals(str(row.get("from_uid"))) || uid.equals(str(row.get("to_uid")))
                    : member(group, uid);
            if (mine) {
                latest.remove(group);
                latest.put(group, row);
            }
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> row : newest(new ArrayList<>(latest.values()))) {
            boolean two = "two".equals(row.get("flag"));
            int other = uid.equals(str(row.get("from_uid"))) ? toInt(row.get("to_uid")) : toInt(row.get("from_uid"));
            Map<String, Object> group = two ? null : one("personalGroup", Store.where("id", row.get("to_groupid")));
            data.add(Json.obj("id", toInt(row.get("id")), "flag", two ? "two" : "special",
                    "to_groupid", toInt(row.get("to_groupid")), "groupid", toInt(row.get("to_groupid")),
                    "to_uid", two ? other : 0, "from_uid", toInt(row.get("from_uid")),
                    "fromuname", name(row.get("from_uid")), "note", str(row.get("note")),
                    "types", toInt(row.get("types")), "type", 0, "updatetime", toInt(row.get("dateline")),
                    "grouptitle", group == null ? "" : str(group.get("grouptitle")),
                    "groupimage", group == null ? "" : str(group.get("groupimage")),
                    "groupdesc", group == null ? "" : str(group.get("groupdesc")), "atflg", 0, "newflg", 0,
                    "userid", toInt(uid), "imageurl", str(row.get("imageurl"))));
        }
        List<Map<String, Object>> applications = applications(uid);
        if (!applications.isEmpty()) {
            Map<String, Object> row = applications.get(applications.size() - 1);
            Map<String, Object> group = one("personalGroup", Store.where("id", row.get("groupid")));
            data.add(Json.obj("flag", "system", "groupid", toInt(row.get("groupid")), "userid", toInt(row.get("uid")),
                    "type", toInt(row.get("status")), "note", str(row.get("username")) + "申请加入群",
                    "grouptitle", group == null ? "" : str(group.get("grouptitle")),
                    "updatetime", toInt(row.get("updatetime"))));
            data.sort((a, b) -> toInt(b.get("updatetime")) - toInt(a.get("updatetime")));
        }
        return Reply.json(Json.obj("result", 1, "total", data.size(),
                "data", Store.page(data, req.intParam("pages", 1), req.intParam("pageNum", 20))));
    }

    /** A chat's messages, newest first: with a friend (to_uid) or in a group (to_groupid). */
    private static Reply messages(Request req) {
        String uid = req.param("from_uid", "0");
        String friend = req.param("to_uid", "0");
        String group = req.param("to_groupid", "");
        boolean two = !"special".equals(req.param("flag")) && (group.isEmpty() || "0".equals(group)
                || toInt(group) > 900000) && !"0".equals(friend);
        List<Map<String, Object>> rows = newest(Store.select("personalMessage", two
                ? r -> (uid.equals(str(r.get("from_uid"))) && friend.equals(str(r.get("to_uid"))))
                || (friend.equals(str(r.get("from_uid"))) && uid.equals(str(r.get("to_uid"))))
                : Store.where("to_groupid", group)));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> row : Store.page(rows, req.intParam("pages", 1), req.intParam("pageNum", 20))) {
            data.add(messageJson(row));
        }
        Map<String, Object> host = two ? null : one("personalMember", r -> group.equals(str(r.get("groupid")))
                && uid.equals(str(r.get("uid"))) && toInt(r.get("status")) == HOST);
        List<Map<String, Object>> at = new ArrayList<>();
        return Reply.json(Json.obj("result", 1, "total", rows.size(), "errormsg", data.isEmpty() ? "查询为空" : "",
                "userstats", host != null ? HOST : 0, "data", data, "atids", at));
    }

    /** type: 0 text, 1 video, 2 voice, 3 picture (the file), 5 an article, 7 a place. */
    private static Reply sendMessage(Request req) {
        String from = req.param("from_uid", "0");
        String to = req.param("to_uid", "");
        String group = req.param("to_groupid", "");
        boolean two = !"special".equals(req.param("flag")) && !to.isEmpty() && !"0".equals(to);
        int groupid = two ? chatId(from, to) : toInt(group);
        if (!two && !member(groupid, from)) {
            return Reply.json(Json.obj("result", 0, "type", "refused", "data", new ArrayList<>()));
        }
        int type = req.intParam("type", 0);
        String note = req.param("msg", "");
        Request.Part file = req.anyFile();
        String stored = file == null ? "" : PICTURES + "chat/" + from + "_" + nowSeconds() + "_" + file.bytes.length;
        Map<String, Object> row = Json.obj("from_uid", from, "to_uid", two ? to : "0", "to_groupid", groupid,
                "types", type, "note", note, "flag", two ? "two" : "special", "dateline", nowSeconds(),
                "longitude", req.param("longitude", ""), "latitude", req.param("latitude", ""),
                "imageurl", "", "url", "", "videourl", "", "topic_id", req.param("topic_id", "0"),
                "topic_idtype", req.param("topic_idtype", ""));
        switch (type) {
            case 1:
                row.put("videourl", stored + ".mp4");
                row.put("thumbvideourl", stored + ".jpg");
                break;
            case 2:
                row.put("url", stored + ".mp3");
                break;
            case 3:
                row.put("imageurl", stored + ".jpg");
                break;
            case 5:
                row.put("note", UserEndpoints.decode(req.param("topic_idtitle", "")));
                row.put("imageurl", req.param("topic_idpic", ""));
                break;
            case 7:
                row.put("note", req.param("location", ""));
                break;
            default:
                break;
        }
        if (type == 0 && note.trim().isEmpty()) {
            return Reply.json(Json.obj("result", 0, "type", "empty", "data", new ArrayList<>()));
        }
        Store.insert("personalMessage", row);
        return Reply.json(Json.obj("result", 1, "type", "ok", "data", Collections.singletonList(Json.obj(
                "from_uid", from, "to_uid", two ? to : "", "to_groupid", groupid, "msg", str(row.get("note")),
                "location", req.param("location", ""), "dateline", toInt(row.get("dateline")),
                "longitude", row.get("longitude"), "latitude", row.get("latitude")))));
    }

    /** The sender takes back a message within two minutes. */
    private static Reply withdraw(Request req) {
        String from = req.param("from_uid", "0");
        String id = req.param("id", "0");
        int removed = Store.delete("personalMessage", r -> id.equals(str(r.get("id"))) && from.equals(str(r.get("from_uid")))
                && nowSeconds() - toInt(r.get("dateline")) < 120);
        return Reply.json(Json.obj("result", removed > 0 ? 1 : 0, "msg", removed > 0 ? "withdraw success" : "refused"));
    }

    // groups

    static Map<String, Object> groupTitleJson(Map<String, Object> group) {
        return Json.obj("groupid", str(group.get("id")), "grouptitle", str(group.get("grouptitle")),
                "groupdesc", str(group.get("groupdesc")), "groupimage", str(group.get("groupimage")));
    }

    private static Reply searchGroup(Request req) {
        String key = UserEndpoints.decode(req.param("gpname", "")).trim();
        List<Map<String, Object>> list = new ArrayList<>();
        if (!key.isEmpty()) {
            for (Map<String, Object> group : Store.select("personalGroup", r -> str(r.get("grouptitle")).contains(key)
                    || str(r.get("id")).equals(key))) {
                list.add(groupTitleJson(group));
            }
        }
        return Reply.json(Json.obj("result", "1", "gpcount", list.size(), "gplist", list));
    }

    static void join(Object groupid, Object uid, int status) {
        if (!member(groupid, uid)) {
            Store.insert("personalMember", Json.obj("groupid", str(groupid), "uid", str(uid), "name", name(uid),
                    "status", status, "notifyflg", 0, "dateline", nowSeconds()));
        }
    }

    /** The app's group of a type: the user is in it from then on. */
    private static Reply appGroup(Request req) {
        String type = req.param("apptype", "zaldenix");
        Map<String, Object> group = one("personalGroup", Store.where("gptype", type));
        if (group == null) {
            group = one("personalGroup", Store.where("gptype", "zaldenix"));
        }
        String uid = req.param("uid", "0");
        if (Store.user(toInt(uid)) != null) {
            join(group.get("id"), uid, MEMBER);
        }
        return Reply.json(Json.obj("result", "1", "gpinfo", Collections.singletonList(Json.obj("uid", uid,
                "gptitle", group.get("grouptitle"), "gptype", group.get("gptype"), "gpimg", group.get("groupimage"),
                "groupid", toInt(group.get("id")), "gpdesc", group.get("groupdesc")))));
    }

    private static Reply groupInfo(Request req) {
        String groupid = req.param("groupid", "0");
        String uid = req.param("uid", "0");
        Map<String, Object> group = one("personalGroup", Store.where("id", groupid));
        if (group == null) {
            return Reply.json(Json.obj("isSuccess", false));
        }
        List<Map<String, Object>> hosts = new ArrayList<>();
        List<Map<String, Object>> members = new ArrayList<>();
        for (Map<String, Object> row : Store.select("personalMember", Store.where("groupid", groupid))) {
            Map<String, Object> person = Json.obj("uid", toInt(row.get("uid")), "groupuname", str(row.get("name")),
                    "groupuimage", "http://api.learning.example/v2/api.zaldenix?protocol=10005&uid=" + row.get("uid"),
                    "status", toInt(row.get("status")));
            (toInt(row.get("status")) == HOST ? hosts : members).add(person);
        }
        Map<String, Object> me = one("personalMember", r -> groupid.equals(str(r.get("groupid"))) && uid.equals(str(r.get("uid"))));
        Map<String, Object> info = Json.obj("groupid", groupid, "groupuname", me == null ? "" : str(me.get("name")),
                "createtime", str(group.get("createtime")), "grouptitle", str(group.get("grouptitle")),
                "groupdesc", str(group.get("groupdesc")), "groupimage", str(group.get("groupimage")),
                "status", me != null ? toInt(me.get("status")) : applicationStatus(groupid, uid), "uid", uid,
                "notifyflg", me == null ? 0 : toInt(me.get("notifyflg")));
        return Reply.json(Json.obj("groupinfo", info, "hostnum", hosts.size(), "hostinfo", hosts,
                "membernum", members.size(), "memberinfo", members));
    }

    /** 0 while the latest request to join waits, 2 when it was refused, -1 with none. */
    static int applicationStatus(String groupid, String uid) {
        List<Map<String, Object>> rows = Store.select("personalApply", r -> groupid.equals(str(r.get("groupid")))
                && uid.equals(str(r.get("uid"))));
        return rows.isEmpty() ? -1 : toInt(rows.get(rows.size() - 1).get("status")) == 2 ? 2 : 0;
    }

    private static Reply members(Request req) {
        String groupid = req.param("groupid", "0");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : Store.select("personalMember", Store.where("groupid", groupid))) {
            list.add(Json.obj("uid", str(row.get("uid")), "uname", str(row.get("name")),
                    "uimage", "http://api.learning.example/v2/api.zaldenix?protocol=10005&uid=" + row.get("uid"),
                    "stats", toInt(row.get("status")), "gpmid", str(row.get("id")), "flg", "0",
                    "notifyflg", str(row.get("notifyflg")), "dateline", str(row.get("dateline")),
                    "updatetime", str(row.get("dateline")), "readtime", "", "unread", "0", "lastmsg", ""));
        }
        return Reply.json(Json.obj("result", "success", "total", list.size(), "data", list));
    }

    /** A group with no host takes the applicant as its host; else the hosts get the request. */
    private static Reply apply(Request req) {
        String groupid = req.param("groupid", "0");
        String uid = req.param("uid", "0");
        if (one("personalGroup", Store.where("id", groupid)) == null || Store.user(toInt(uid)) == null) {
            return Reply.json(Json.obj("result", "fail", "state", "no such group"));
        }
        if (member(groupid, uid)) {
            return Reply.json(Json.obj("result", "fail", "state", "in the group already"));
        }
        if (one("personalMember", r -> groupid.equals(str(r.get("groupid"))) && toInt(r.get("status")) == HOST) == null) {
            join(groupid, uid, HOST);
        } else {
            Store.insert("personalApply", Json.obj("groupid", groupid, "uid", uid, "username", name(uid),
                    "reason", UserEndpoints.decode(req.param("reason", "")), "updatetime", nowSeconds(), "status", 0,
                    "handler", "", "handletype", ""));
        }
        return Reply.json(Json.obj("result", "success", "state", "success"));
    }

    /** The requests to join the groups that the user hosts, and the user's own, oldest first. */
    static List<Map<String, Object>> applications(String uid) {
        return Store.select("personalApply", r -> uid.equals(str(r.get("uid")))
                || one("personalMember", m -> str(m.get("groupid")).equals(str(r.get("groupid")))
                && uid.equals(str(m.get("uid"))) && toInt(m.get("status")) == HOST) != null);
    }

    private static Reply notices(Request req) {
        String uid = req.param("uid", req.param("from_uid", "0"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : newest(applications(uid))) {
            Map<String, Object> group = one("personalGroup", Store.where("id", row.get("groupid")));
            list.add(Json.obj("uid", toInt(row.get("uid")), "username", str(row.get("username")),
                    "userimage", "http://api.learning.example/v2/api.zaldenix?protocol=10005&uid=" + row.get("uid"),
                    "msg", str(row.get("reason")), "updatetime", toInt(row.get("updatetime")),
                    "status", toInt(row.get("status")), "handler", str(row.get("handler")),
                    "handletype", str(row.get("handletype")), "reason", str(row.get("reason")),
                    "groupid", toInt(row.get("groupid")), "adminname", str(row.get("handler")), "adminimage", "",
                    "grouptitle", group == null ? "" : str(group.get("grouptitle"))));
        }
        return Reply.json(Json.obj("state", "success", "count", list.size(), "applicants", list));
    }

    /** A host (from_uid) takes ("同意") or refuses the request of to_uid. */
    private static Reply confirm(Request req) {
        String host = req.param("from_uid", "0");
        String groupid = req.param("groupid", "0");
        String applicant = req.param("to_uid", "0");
        if (one("personalMember", r -> groupid.equals(str(r.get("groupid"))) && host.equals(str(r.get("uid")))
                && toInt(r.get("status")) == HOST) == null) {
            return Reply.json(Json.obj("state", "not a host"));
        }
        boolean take = "同意".equals(req.param("validation", ""));
        for (Map<String, Object> row : Store.select("personalApply", r -> groupid.equals(str(r.get("groupid")))
                && applicant.equals(str(r.get("uid"))) && toInt(r.get("status")) == 0)) {
            row.put("status", take ? 1 : 2);
            row.put("handler", name(host));
            row.put("handletype", take ? "agree" : "refuse");
        }
        if (take) {
            join(groupid, applicant, MEMBER);
        }
        return Reply.json(Json.obj("state", "success"));
    }

    private static Reply quit(Request req) {
        String groupid = req.param("groupid", "0");
        String uid = req.param("uid", "0");
        int removed = Store.delete("personalMember", r -> groupid.equals(str(r.get("groupid"))) && uid.equals(str(r.get("uid"))));
        return Reply.json(Json.obj("state", removed > 0 ? "success" : "not in the group"));
    }

    /** A host removes one member or several (to_uid, comma-separated). */
    private static Reply kick(Request req) {
        String groupid = req.param("groupid", "0");
        String host = req.param("from_uid", "0");
        if (one("personalMember", r -> groupid.equals(str(r.get("groupid"))) && host.equals(str(r.get("uid")))
                && toInt(r.get("status")) == HOST) == null) {
            return Reply.json(Json.obj("state", "not a host"));
        }
        List<String> ids = java.util.Arrays.asList(req.param("to_uid", "").split(","));
        int removed = Store.delete("personalMember", r -> groupid.equals(str(r.get("groupid")))
                && ids.contains(str(r.get("uid"))) && !host.equals(str(r.get("uid"))));
        return Reply.json(Json.obj("state", removed > 0 ? "success" : "no such member", "groupid", groupid,
                "adminid", host, "userids", ids));
    }

    /** A host changes the group's name and text (and picture, when one comes). */
    private static Reply editGroup(Request req) {
        String groupid = req.param("groupid", "0");
        String uid = req.param("uid", "0");
        Map<String, Object> group = one("personalGroup", Store.where("id", groupid));
        if (group == null || one("personalMember", r -> groupid.equals(str(r.get("groupid")))
                && uid.equals(str(r.get("uid"))) && toInt(r.get("status")) == HOST) == null) {
            return Reply.json(Json.obj("state", "not a host"));
        }
        String title = req.param("grouptitle", "");
        String desc = req.param("groupdesc", "");
        if (!title.trim().isEmpty()) {
            group.put("grouptitle", title.trim());
        }
        if (!desc.trim().isEmpty()) {
            group.put("groupdesc", desc.trim());
        }
        if (req.anyFile() != null) {
            group.put("groupimage", PICTURES + "group_" + groupid + "_" + nowSeconds() + ".jpg");
        }
        return Reply.json(Json.obj("state", "success", "groupid", groupid, "groupdesc", group.get("groupdesc"),
                "groupimage", group.get("groupimage"), "grouptitle", group.get("grouptitle"),
                "admin", uid, "adminname", name(uid), "adminimage", ""));
    }

    /** A member's own name in the group and whether the group's messages notify. */
    private static Reply editOwnNotify(Request req) {
        String groupid = req.param("groupid", "0");
        String uid = req.param("uid", "0");
        Map<String, Object> me = one("personalMember", r -> groupid.equals(str(r.get("groupid"))) && uid.equals(str(r.get("uid"))));
        if (me == null) {
            return Reply.json(Json.obj("state", "fail", "error", "not in the group"));
        }
        if (!req.param("name", "").trim().isEmpty()) {
            me.put("name", req.param("name", "").trim());
        }
        me.put("notifyflg", req.intParam("notifyflg", toInt(me.get("notifyflg"))));
        return Reply.json(Json.obj("state", "success", "userid", uid, "username", me.get("name"),
                "notifyflg", me.get("notifyflg"), "groupid", groupid));
    }

    /** A host renames a member in the group. */
    private static Reply editMemberName(Request req) {
        String groupid = req.param("groupid", "0");
        String host = req.param("from_uid", "0");
        String who = req.param("to_uid", "0");
        Map<String, Object> member = one("personalMember", r -> groupid.equals(str(r.get("groupid"))) && who.equals(str(r.get("uid"))));
        if (member == null || one("personalMember", r -> groupid.equals(str(r.get("groupid")))
                && host.equals(str(r.get("uid"))) && toInt(r.get("status")) == HOST) == null) {
            return Reply.json(Json.obj("state", "fail", "error", "not a host"));
        }
        member.put("name", req.param("name", "").trim());
        return Reply.json(Json.obj("state", "success", "adminuid", host, "groupid", groupid, "useruid", who));
    }

    // the own comments and recordings

    /** selflg 0: the user's own; 1: the user's and of those the user follows; 2: everyone's, newest first. */
    static Predicate<Map<String, Object>> whose(String uid, int selflg, String uidColumn) {
        if (selflg == 2) {
            return r -> true;
        }
        return r -> uid.equals(str(r.get(uidColumn))) || (selflg == 1 && follows(uid, r.get(uidColumn)));
    }

    private static Reply comments(Request req) {
        String uid = req.param("userid", "0");
        int size = req.intParam("pageCounts", 10);
        int page = req.intParam("pageNumber", 1);
        List<Map<String, Object>> rows = newest(Store.select("headlineComment",
                whose(uid, req.intParam("selflg", 0), "Userid")));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> row : Store.page(rows, page, size)) {
            Map<String, Object> comment = new LinkedHashMap<>(row);
            comment.put("UserName", name(row.get("Userid")));
            comment.put("vip", "0");
            comment.put("Title", articleTitle(row.get("voaid")));
            comment.putIfAbsent("star", 0);
            comment.put("backList", Store.select("headlineComment", Store.where("backId", row.get("id"))));
            data.add(comment);
        }
        int totalPage = size < 1 ? 1 : Math.max(1, (rows.size() + size - 1) / size);
        return Reply.json(Json.obj("ResultCode", "511", "Message", "OK", "PageNumber", page, "TotalPage", totalPage,
                "Counts", rows.size(), "data", data));
    }

    /** The title of a seeded article, or "" for another id. */
    static String articleTitle(Object voaid) {
        Store.Article article = Store.article(toInt(voaid));
        return article == null ? "" : article.title;
    }

    /** A text comment on an article (voaid), or a reply to one (backId). */
    private static Reply writeComment(Request req) {
        String uid = req.param("userid", "0");
        String content = UserEndpoints.decode(UserEndpoints.decode(req.param("content", "")));
        if (content.trim().isEmpty()) {
            return Reply.json(Json.obj("ResultCode", "500", "Message", "empty comment"));
        }
        Map<String, Object> row = Store.insert("headlineComment", Json.obj("voaid", req.param("voaid", "0"),
                "Userid", uid, "UserName", name(uid), "ImgSrc", "", "ShuoShuo", content,
                "ShuoShuoType", req.param("shuoshuotype", "0"), "CreateDate", now(), "agreeCount", 0,
                "againstCount", 0, "backId", req.param("backId", "0"), "TopicId", req.intParam("voaid", 0),
                "Title", ""));
        return Reply.json(Json.obj("ResultCode", "501", "Message", "OK", "ShuoShuodId", row.get("id"), "AddScore", 0));
    }

    private static Reply upVote(Request req, String table) {
        Map<String, Object> row = one(table, Store.where("id", req.param("id", "0")));
        if (row == null) {
            return Reply.json(Json.obj("ResultCode", "000", "Message", "no such item"));
        }
        row.put("agreeCount", toInt(row.get("agreeCount")) + 1);
        return Reply.json(Json.obj("ResultCode", "001", "Message", "OK"));
    }

    /** The recordings (readings and dubbings) as the speech list reads them. */
    private static Reply speeches(Request req) {
        String uid = req.param("userid", "0");
        int size = req.intParam("pageCounts", 10);
        int page = req.intParam("pageNumber", 1);
        List<Map<String, Object>> rows = newest(Store.select("headlineReading", whose(uid, req.intParam("selflg", 0), "uid")));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> row : Store.page(rows, page, size)) {
            String type = str(row.get("shuoshuotype"));
            data.add(Json.obj("id", str(row.get("id")), "Userid", str(row.get("uid")), "UserName", name(row.get("uid")),
                    "ImgSrc", "http://api.learning.example/v2/api.zaldenix?protocol=10005&uid=" + row.get("uid"),
                    "TopicId", str(row.get("voaid")), "TopicCategory", str(row.get("topic")),
                    "paraid", str(row.get("paraid")), "IdIndex", str(row.get("idIndex")),
                    "ShuoShuo", str(row.get("content")), "ShuoShuoType", type.isEmpty() ? "2" : type,
                    "CreateDate", str(row.get("CreateDate")), "agreeCount", String.valueOf(toInt(row.get("agreeCount"))),
                    "score", str(row.get("score")), "Title", articleTitle(row.get("voaid"))));
        }
        int totalPage = size < 1 ? 1 : Math.max(1, (rows.size() + size - 1) / size);
        return Reply.json(Json.obj("ResultCode", "511", "Message", "OK", "PageNumber", page, "TotalPage", totalPage,
                "FirstPage", 1, "PrevPage", Math.max(1, page - 1), "NextPage", Math.min(totalPage, page + 1),
                "LastPage", totalPage, "Counts", rows.size(), "AddScore", 0, "data", data));
    }

    // the study summary

    /** Ranks users by a number: 1 + how many have more. */
    static int rank(java.util.function.ToIntFunction<Integer> score, int uid) {
        int mine = score.applyAsInt(uid);
        int rank = 1;
        for (Store.User user : Store.users()) {
            if (score.applyAsInt(user.uid) > mine) {
                rank++;
            }
        }
        return rank;
    }

    static int seconds(Map<String, Object> row) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return (int) Math.max(0, (format.parse(str(row.get("EndTime"))).getTime()
                    - format.parse(str(row.get("BeginTime"))).getTime()) / 1000);
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    static Map<String, Object> summaryJson(int uid, int scores, int count, int ranking) {
        return Json.obj("result", 0, "myid", uid, "myname", name(uid),
                "myimgSrc", "http://api.learning.example/v2/api.zaldenix?protocol=10005&uid=" + uid,
                "myranking", ranking, "myscores", scores, "mycount", count);
    }

    /** Listening: seconds and words of the study records. */
    private static Reply listenSummary(Request req) {
        int uid = req.intParam("uid", 0);
        java.util.function.ToIntFunction<Integer> time = who -> Store.select("studyRecord", Store.where("uid", who))
                .stream().mapToInt(PersonalEndpoints::seconds).sum();
        List<Map<String, Object>> rows = Store.select("studyRecord", Store.where("uid", uid));
        Map<String, Object> json = summaryJson(uid, time.applyAsInt(uid), rows.size(), rank(time, uid));
        json.put("totalTime", time.applyAsInt(uid));
        json.put("totalWord", rows.stream().mapToInt(r -> toInt(r.get("TestWords"))).sum());
        json.put("totalEssay", rows.size());
        return Reply.json(json);
    }

    /** Tests: questions answered and answered right. */
    private static Reply testSummary(Request req) {
        int uid = req.intParam("uid", 0);
        java.util.function.ToIntFunction<Integer> right = who -> (int) Store.select("testRecord", Store.where("uid", who))
                .stream().filter(r -> str(r.get("RightAnswer")).equals(str(r.get("UserAnswer")))).count();
        List<Map<String, Object>> rows = Store.select("testRecord", Store.where("uid", uid));
        Map<String, Object> json = summaryJson(uid, right.applyAsInt(uid), rows.size(), rank(right, uid));
        json.put("totalTest", rows.size());
        json.put("totalRight", right.applyAsInt(uid));
        return Reply.json(json);
    }

    /** Reading aloud: recordings and their scores. */
    private static Reply evaluateSummary(Request req) {
        int uid = req.intParam("uid", 0);
        java.util.function.ToIntFunction<Integer> score = who -> Store.select("headlineReading", Store.where("uid", who))
                .stream().mapToInt(r -> toInt(r.get("score"))).sum();
        List<Map<String, Object>> rows = Store.select("headlineReading", Store.where("uid", uid));
        return Reply.json(summaryJson(uid, score.applyAsInt(uid), rows.size(), rank(score, uid)));
    }

    private static Reply aiEvaluateSummary(Request req) {
        int uid = req.intParam("userId", 0);
        java.util.function.ToIntFunction<Integer> count = who -> Store.select("headlineReading", Store.where("uid", who)).size();
        List<Map<String, Object>> rows = Store.select("headlineReading", Store.where("uid", uid));
        int avg = rows.isEmpty() ? 0 : rows.stream().mapToInt(r -> toInt(r.get("score"))).sum() / rows.size();
        return Reply.json(Json.obj("result", "200", "total", String.valueOf(rows.size()), "avg", avg,
                "rankNum", rank(count, uid)));
    }

    /** Words: the user's word list. */
    private static Reply wordSummary(Request req) {
        int uid = req.intParam("userId", 0);
        java.util.function.ToIntFunction<Integer> count = who -> Store.select("wordList", Store.where("uid", who)).size();
        return Reply.json(Json.obj("result", "200", "total", String.valueOf(count.applyAsInt(uid)),
                "precision", "0", "rankNum", rank(count, uid), "data", new ArrayList<>()));
    }

    /** News reading: the reading records. */
    private static Reply readSummary(Request req) {
        int uid = req.intParam("uid", 0);
        java.util.function.ToIntFunction<Integer> words = who -> Store.select("readRecord", Store.where("uid", who))
                .stream().mapToInt(r -> toInt(r.get("wordcount"))).sum();
        List<Map<String, Object>> rows = Store.select("readRecord", Store.where("uid", uid));
        int seconds = rows.stream().mapToInt(r -> toInt(r.get("timecount"))).sum();
        return Reply.json(Json.obj("result", 1, "message", "ok", "myid", uid, "myname", name(uid), "myimgSrc", "",
                "mycnt", rows.size(), "myranking", rank(words, uid), "mywords", words.applyAsInt(uid),
                "mywpm", seconds == 0 ? 0 : words.applyAsInt(uid) * 60 / seconds));
    }

    /** A user's records of a table, newest first, a page at a time, as "data". */
    private static Reply records(Request req, String table, String uidName, Object result) {
        String uid = req.param(uidName, req.param("uid", "0"));
        List<Map<String, Object>> rows = newest(Store.select(table, Store.where("uid", uid)));
        int size = req.intParam("NumPerPage", req.intParam("thisNumber", req.intParam("pageCounts", 10)));
        int page = req.intParam("Pageth", 1);
        if (req.param("startNumber") != null && size > 0) {
            page = req.intParam("startNumber", 0) / size + 1;
        }
        return Reply.json(Json.obj("result", result, "message", "ok", "total", String.valueOf(rows.size()),
                "totalNumber", String.valueOf(rows.size()), "data", Store.page(rows, page, size)));
    }
}
