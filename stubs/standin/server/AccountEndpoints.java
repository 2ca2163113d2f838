/*
 * Each route key, made of a host and path plus a protocol number where there is one, is bound to a
 * static handler that reads the request's parameters and answers in JSON, or in XML for feedback.
 * The handlers share the Store tables with each other and with UserEndpoints. Steps that check and
 * then change data run inside synchronized (Store.class): the name check before a rename, the
 * duplicate check before a follow, and clearing the unread flags. So do the direct edits of a
 * Store.User. The mood, letter and conversation lists are reversed to put the newest first, and
 * then Store.page cuts out the requested page, which is 20 rows when no page size is sent.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The account and social backends of the app's own user api (host api.service-cn.example, the v2 api by protocol):
 * 10014 reset password, 10012 change user name, 99010 simple info, avatar upload (v2/avatar) and the avatar picture,
 * 30006 / 30001 a user's moods (doings), mood with picture upload (v2/avatar/photo), 31001 the friends' circle,
 * 50001 / 50002 follow and unfollow, 51001 / 51002 followings and followers, 52001 user search, 60001-60004 letters
 * (chat). Also the feedback, the IP location, and the VIP orders: an Alipay order is made and stored "unpaid", the
 * pay notice is stored, and nothing here makes a user VIP.
 * <p>
 * Tables: "follow" (uid, followid: the one UserEndpoints counts), "mood" (uid, username, message, idtype "" for text
 * or picid, image, dateline), "picture" (path, bytes), "avatar" (uid, bytes), "letter" (fromid, toid, message,
 * dateline, isnew), "feedback" (uid, content, email), "order" (uid, fee, amount, productId, subject, status),
 * "payNotice" (data).
 */
final class AccountEndpoints implements Endpoints {

    private static final String CN = "api.service-cn.example/v2/api.zaldenix?protocol=";
    /** Where the app looks for album pictures: FriendsItem's URL + the image path. */
    private static final String ALBUM = "/data/attachment/album/";

    @Override
    public void register(Routes routes) {
        routes.on(CN + "10014", AccountEndpoints::resetPassword);
        routes.on(CN + "10012", AccountEndpoints::modifyName);
        routes.on(CN + "99010", AccountEndpoints::simpleInfo);
        routes.on("api.service-cn.example/v2/avatar", AccountEndpoints::uploadAvatar);
        routes.on("api.example/v2/api.example?protocol=10005", AccountEndpoints::avatar);
        routes.on(CN + "30006", AccountEndpoints::sendMood);
        routes.on("api.service-cn.example/v2/avatar/photo", AccountEndpoints::uploadMood);
        routes.on("static1.zaldenix.cn" + ALBUM + "*", AccountEndpoints::picture);
        routes.on(CN + "30001", AccountEndpoints::doings);
        routes.on(CN + "31001", AccountEndpoints::friends);
        routes.on(CN + "50001", AccountEndpoints::follow);
        routes.on(CN + "50002", AccountEndpoints::unfollow);
        routes.on(CN + "51001", req -> follows(req, true));
        routes.on(CN + "51002", req -> follows(req, false));
        routes.on(CN + "52001", AccountEndpoints::searchUser);
        routes.on(CN + "60001", AccountEndpoints::conversations);
        routes.on(CN + "60002", AccountEndpoints::sendLetter);
        routes.on(CN + "60003", AccountEndpoints::readLetters);
        routes.on(CN + "60004", AccountEndpoints::letters);
        routes.on("api.service.example/mobile/android/*", AccountEndpoints::feedback);
        routes.on("apps.service.example/minutes/doCheckIP.jsp",
                req -> Reply.json(Json.obj("result", "200", "province", "北京", "city", "北京", "info", "")));
        routes.on("vip.service.example/alipay.jsp", AccountEndpoints::alipayOrder);
        routes.on("vip.service.example/notifyAliNew.jsp", req -> {
            Store.insert("payNotice", Json.obj("data", req.param("data", "")));
            return Reply.json(Json.obj("code", "200", "msg", "received"));
        });
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String nameOf(Object uid) {
        Store.User user = Store.user(Integer.parseInt(String.valueOf(uid)));
        return user == null ? "" : user.name;
    }

    // password, name, info, avatar

    private static Reply resetPassword(Request req) {
        Store.User user = Store.userByName(UserEndpoints.decode(req.param("username", "")).trim());
        String phone = req.param("userPhone", "");
        if (user == null || phone.isEmpty() || !phone.equals(user.mobile)) {
            return Reply.json(Json.obj("result", 130, "message", "用户名和手机号不符"));
        }
        synchronized (Store.class) {
            user.password = req.param("password", "");
        }
        return Reply.json(Json.obj("result", 131, "message", "success", "uid", user.uid, "username", user.name,
                "userPhone", phone));
    }

    private static Reply modifyName(Request req) {
        Store.User user = Store.user(req.intParam("uid", 0));
        String newName = UserEndpoints.decode(req.param("username", "")).trim();
        synchronized (Store.class) {
            if (user == null || newName.isEmpty() || Store.userByName(newName) != null) {
                return Reply.json(Json.obj("result", 120, "message", "用户名已存在"));
            }
            user.name = newName;
        }
        return Reply.json(Json.obj("result", 121, "message", "success"));
    }

    private static Reply simpleInfo(Request req) {
        Store.User user = Store.user(req.intParam("userid", 0));
        if (user == null) {
            return Reply.json(Json.obj("result", "0", "message", "no such user"));
        }
        synchronized (Store.class) {
            user.details.put("gender", req.param("gender", ""));
            user.details.put("age", UserEndpoints.decode(req.param("age", "")));
            user.details.put("resideprovince", UserEndpoints.decode(req.param("resideprovince", "")));
            user.details.put("residecity", UserEndpoints.decode(req.param("residecity", "")));
            user.details.put("occupation", UserEndpoints.decode(req.param("occupation", "")));
        }
        return Reply.json(Json.obj("result", "200", "message", "success"));
    }

    static Reply uploadAvatar(Request req) {
        Request.Part file = req.anyFile();
        int uid = req.intParam("uid", 0);
        if (file == null || Store.user(uid) == null) {
            return Reply.json(Json.obj("status", "1", "message", "no file"));
        }
        Store.delete("avatar", Store.where("uid", uid));
        Store.insert("avatar", Json.obj("uid", uid, "bytes", file.bytes));
        return Reply.json(Json.obj("status", "0", "message", "success"));
    }

    /** The uploaded avatar, or a drawn one for a user who has none. */
    static Reply avatar(Request req) throws Exception {
        List<Map<String, Object>> rows = Store.select("avatar", Store.where("uid", req.param("uid", "")));
        if (rows.isEmpty()) {
            return Reply.bytes("image/jpeg", Media.picture("jpg", "/avatar/" + req.param("uid", "")));
        }
        return Reply.bytes("image/jpeg", (byte[]) rows.get(rows.size() - 1).get("bytes"));
    }

    // moods and the friends' circle

    private static Reply sendMood(Request req) {
        int uid = req.intParam("uid", 0);
        if (Store.user(uid) == null) {
            return Reply.json(Json.obj("result", 350, "message", "no such user"));
        }
        // no doid: the circle shows a doid (a check-in) without its text, and any other type with it
        Map<String, Object> row = Store.insert("mood", Json.obj("uid", uid, "username", nameOf(uid),
                "message", UserEndpoints.decode(req.param("message", "")), "idtype", "", "image", "",
                "dateline", now()));
        return Reply.json(Json.obj("result", 351, "message", "success", "jiFen", 0, "doid", row.get("id")));
    }

    private static Reply uploadMood(Request req) {
        int uid = req.intParam("uid", 0);
        Request.Part file = req.file("uploadImage");
        if (file == null || Store.user(uid) == null) {
            return Reply.json(Json.obj("status", "1", "message", "no picture"));
        }
        Map<String, Object> picture = Store.insert("picture", Json.obj("bytes", file.bytes));
        Store.insert("mood", Json.obj("uid", uid, "username", nameOf(uid), "message", req.param("iyu_describe", ""),
                "idtype", "picid", "image", "standin/" + picture.get("id") + "-s.jpg", "dateline", now()));
        return Reply.json(Json.obj("status", "0", "message", "success"));
    }

    /** An album picture by its path, the small one ("-s.jpg") and the full one alike. */
    static Reply picture(Request req) throws Exception {
        String id = req.path.replaceFirst(".*/", "").replaceFirst("(-s)?\\.jpg$", "");
        List<Map<String, Object>> rows = Store.select("picture", Store.where("id", id));
        return rows.isEmpty() ? Reply.bytes("image/jpeg", Media.picture("jpg", req.path))
                : Reply.bytes("image/jpeg", (byte[]) rows.get(0).get("bytes"));
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        Collections.reverse(rows);
        return rows;
    }

    private static Reply doings(Request req) {
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> row : Store.page(newestFirst(Store.select("mood",
                Store.where("uid", req.param("userId", "")))), req.intParam("pageNumber", 1), 20)) {
            data.add(Json.obj("doid", String.valueOf(row.get("id")), "from", "android", "message", row.get("message"),
                    "ip", "", "replynum", 0, "dateline", row.get("dateline")));
        }
        return Reply.json(Json.obj("result", 301, "message", "", "counts", data.size(), "data", data));
    }

    /** The moods of a user and of those the user follows, newest first. */
    private static Reply friends(Request req) {
        String uid = req.param("uid", "");
        List<String> shown = new ArrayList<>();
        shown.add(uid);
        for (Map<String, Object> row : Store.select("follow", Store.where("uid", uid))) {
            shown.add(String.valueOf(row.get("followid")));
        }
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> row : Store.page(newestFirst(Store.select("mood",
                row -> shown.contains(String.valueOf(row.get("uid"))))), req.intParam("pageNumber", 1),
                req.intParam("pageCounts", 20))) {
            Store.User user = Store.user(Integer.parseInt(String.valueOf(row.get("uid"))));
            data.add(Json.obj("feedid", String.valueOf(row.get("id")), "id", row.get("id"), "hot", "0",
                    "dateline", row.get("dateline"), "replynum", 0, "vip", user != null && user.vip ? "1" : "0",
                    "title", row.get("message"), "body", row.get("message"), "image", row.get("image"),
                    "uid", row.get("uid"), "username", row.get("username"), "idtype", row.get("idtype")));
        }
        return Reply.json(Json.obj("result", data.isEmpty() ? 392 : 391, "message", "", "data", data));
    }

    // follows and search

    private static Reply follow(Request req) {
        int uid = req.intParam("uid", 0);
        int followId = req.intParam("followid", 0);
        if (Store.user(uid) == null || Store.user(followId) == null || uid == followId) {
            return Reply.json(Json.obj("result", 501, "msg", "refused"));
        }
        synchronized (Store.class) {
            if (!Store.select("follow", row -> isFollow(row, uid, followId)).isEmpty()) {
                return Reply.json(Json.obj("result", 502, "msg", "already followed"));
            }
            Store.insert("follow", Json.obj("uid", uid, "followid", followId, "dateline", now()));
        }
        return Reply.json(Json.obj("result", 500, "msg", "success", "jiFen", 0));
    }

    private static boolean isFollow(Map<String, Object> row, Object uid, Object followId) {
        return String.valueOf(row.get("uid")).equals(String.valueOf(uid))
                && String.valueOf(row.get("followid")).equals(String.valueOf(followId));
    }

    private static Reply unfollow(Request req) {
        String uid = req.param("uid", "");
        String followId = req.param("followid", "");
        int removed = Store.delete("follow", row -> isFollow(row, uid, followId));
        return Reply.json(Json.obj("result", removed > 0 ? 510 : 511, "msg", "success"));
    }

    /** followings == true: whom uid follows; else: who follows uid. */
    private static Reply follows(Request req, boolean followings) {
        String uid = req.param("uid", "");
        List<Object> data = new ArrayList<>();
        List<Map<String, Object>> rows = Store.select("follow", Store.where(followings ? "uid" : "followid", uid));
        for (Map<String, Object> row : Store.page(rows, req.intParam("pageNumber", 1), req.intParam("pageCounts", 20))) {
            Object other = row.get(followings ? "followid" : "uid");
            String mutual = Store.select("follow", r -> isFollow(r, other, uid)).isEmpty() ? "0" : "1";
            data.add(followings
                    ? Json.obj("followuid", other, "fusername", nameOf(other), "mutual", mutual, "doing", "",
                    "dateline", String.valueOf(row.get("dateline")), "vip", "0", "status", "0")
                    : Json.obj("uid", other, "username", nameOf(other), "mutual", mutual, "doing", "",
                    "dateline", String.valueOf(row.get("dateline")), "vip", "0"));
        }
        return Reply.json(Json.obj("result", followings ? 550 : 560, "message", "", "num", rows.size(), "data", data));
    }

    /** type 0 the whole site, 1 followers, 2 followings, 3 both ways. */
    private static Reply searchUser(Request req) {
        String uid = req.param("uid", "");
        String keyword = UserEndpoints.decode(req.param("search", "")).trim().toLowerCase();
        int type = req.intParam("type", 0);
        List<Object> data = new ArrayList<>();
        for (Store.User user : Store.users()) {
            boolean follower = !Store.select("follow", row -> isFollow(row, user.uid, uid)).isEmpty();
            boolean following = !Store.select("follow", row -> isFollow(row, uid, user.uid)).isEmpty();
            boolean inScope = type == 1 ? follower : type == 2 ? following : type == 3 ? follower && following : true;
            if (inScope && !keyword.isEmpty() && user.name.toLowerCase().contains(keyword)) {
                data.add(Json.obj("uid", String.valueOf(user.uid), "username", user.name, "doing", "", "similar", ""));
            }
        }
        List<Object> page = Store.page(data, req.intParam("pageNumber", 1), req.intParam("pageCounts", 20));
        return Reply.json(Json.obj("result", page.isEmpty() ? 590 : 591, "message", "", "total", data.size(),
                "data", page));
    }

    // letters

    /** The conversation id of two users: the smaller uid, a dash, the larger. */
    private static String plid(Object a, Object b) {
        int x = Integer.parseInt(String.valueOf(a));
        int y = Integer.parseInt(String.valueOf(b));
        return Math.min(x, y) + "-" + Math.max(x, y);
    }

    private static Reply sendLetter(Request req) {
        int uid = req.intParam("uid", 0);
        Store.User to = Store.userByName(UserEndpoints.decode(req.param("username", "")).trim());
        String message = req.param("context", "");
        if (Store.user(uid) == null || to == null || message.isEmpty()) {
            return Reply.json(Json.obj("result", 610, "message", "发送失败"));
        }
        Store.insert("letter", Json.obj("fromid", uid, "toid", to.uid, "plid", plid(uid, to.uid), "message", message,
                "dateline", now(), "isnew", "1"));
        return Reply.json(Json.obj("result", 611, "message", "success", "jiFen", 0));
    }

    private static Reply letters(Request req) {
        String uid = req.param("uid", "");
        String friendId = req.param("friendid", "");
        String plid = plid(uid, friendId);
        List<Object> data = new ArrayList<>();
        List<Map<String, Object>> rows = newestFirst(Store.select("letter", Store.where("plid", plid)));
        for (Map<String, Object> row : Store.page(rows, req.intParam("pageNumber", 1), req.intParam("pageCounts", 20))) {
            data.add(Json.obj("pmid", row.get("id"), "message", row.get("message"), "authorid", row.get("fromid"),
                    "dateline", row.get("dateline")));
        }
        return Reply.json(Json.obj("result", data.isEmpty() ? 632 : 631, "message", "", "plid", plid, "data", data));
    }

    /** One row a conversation of uid, newest first: the other user, the count, the last message. */
    private static Reply conversations(Request req) {
        String uid = req.param("uid", "");
        List<String> seen = new ArrayList<>();
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> row : newestFirst(Store.select("letter",
                r -> uid.equals(String.valueOf(r.get("fromid"))) || uid.equals(String.valueOf(r.get("toid")))))) {
            String plid = String.valueOf(row.get("plid"));
            if (seen.contains(plid)) {
                continue;
            }
            seen.add(plid);
            Object other = uid.equals(String.valueOf(row.get("fromid"))) ? row.get("toid") : row.get("fromid");
            List<Map<String, Object>> all = Store.select("letter", Store.where("plid", plid));
            boolean unread = all.stream().anyMatch(r -> "1".equals(r.get("isnew")) && uid.equals(String.valueOf(r.get("toid"))));
            data.add(Json.obj("pmnum", all.size(), "lastmessage", row.get("message"), "plid", plid,
                    "isnew", unread ? "1" : "0", "dateline", row.get("dateline"), "name", nameOf(other),
                    "friendid", String.valueOf(other)));
        }
        List<Object> page = Store.page(data, req.intParam("pageNumber", 1), req.intParam("pageCounts", 20));
        return Reply.json(Json.obj("result", page.isEmpty() ? 602 : 601, "message", "", "data", page));
    }

    private static Reply readLetters(Request req) {
        String uid = req.param("uid", "");
        synchronized (Store.class) {
            for (Map<String, Object> row : Store.select("letter", Store.where("plid", req.param("plid", "")))) {
                if (uid.equals(String.valueOf(row.get("toid")))) {
                    row.put("isnew", "0");
                }
            }
        }
        return Reply.json(Json.obj("result", 621, "message", "success"));
    }

    // feedback and orders

    private static Reply feedback(Request req) {
        if (!req.path.endsWith("/feedback.plain") || req.param("content", "").isEmpty()) {
            return Reply.xml(new Xml("data").el("status", "FAIL").el("msg", "no content"));
        }
        Store.insert("feedback", Json.obj("uid", req.param("uid", ""), "content", req.param("content", ""),
                "email", req.param("email", "")));
        return Reply.xml(new Xml("data").el("status", "OK").el("msg", "").el("data", ""));
    }

    /** Makes the order, which stays unpaid: the pay stand-ins never pay it, and nothing here marks it paid. */
    private static Reply alipayOrder(Request req) {
        int uid = req.intParam("userId", 0);
        if (Store.user(uid) == null) {
            return Reply.json(Json.obj("result", "0", "message", "no such user"));
        }
        Map<String, Object> order = Store.insert("order", Json.obj("uid", uid, "fee", req.param("WIDtotal_fee", ""),
                "amount", req.intParam("amount", 0), "productId", req.intParam("product_id", 0),
                "subject", UserEndpoints.decode(req.param("WIDsubject", "")), "status", "unpaid"));
        String trade = "out_trade_no=standin" + order.get("id") + "&total_fee=" + order.get("fee")
                + "&subject=" + order.get("subject");
        return Reply.json(Json.obj("result", "200", "message", "", "alipayTradeStr", trade));
    }
}
