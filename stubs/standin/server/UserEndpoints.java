package standin.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * Signing up and in, and the user's info (the v2 api, by protocol): 11002 sign-up (111 done, 112 name taken,
 * 113 email taken, 114 no name, 115 mobile taken), 11001 sign-in (101, 102 no such user, 103 wrong password),
 * 20001 basic info, 20002 details, 20003 edit details, 10009 VIP state (never VIP: nothing here sells it).
 * Follow counts read table "follow" (rows: uid, followid), which the part that follows writes.
 * The agrees a user got (allThumbUp) count table "personalAgree" on the user's rows of "personalDoing".
 */
final class UserEndpoints implements Endpoints {

    static final String NO_AVATAR = "http://static1.avatars.example/uc_server/images/noavatar_middle.jpg";

    @Override
    public void register(Routes routes) {
        routes.on("/v2/api.zaldenix?protocol=11002", UserEndpoints::signUp);
        routes.on("/v2/api.zaldenix?protocol=11001", UserEndpoints::signIn);
        routes.on("/v2/api.zaldenix?protocol=20001", UserEndpoints::basicInfo);
        routes.on("/v2/api.zaldenix?protocol=20002", UserEndpoints::details);
        routes.on("/v2/api.zaldenix?protocol=20003", UserEndpoints::editDetails);
        routes.on("/v2/api.zaldenix?protocol=10009", UserEndpoints::vipInfo);
    }

    /** The app encodes the name (and edited values) once more than the query does. */
    static String name(Request req) {
        return decode(req.param("username", "")).trim();
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return text;
        }
    }

    private static Reply signUp(Request req) {
        String name = name(req);
        String email = req.param("email", "");
        String mobile = req.param("mobile", "");
        synchronized (Store.class) {
            String result;
            if (name.isEmpty()) {
                result = "114";
            } else if (Store.userByName(name) != null) {
                result = "112";
            } else if (!email.isEmpty() && taken("email", email)) {
                result = "113";
            } else if (!mobile.isEmpty() && taken("mobile", mobile)) {
                result = "115";
            } else {
                Store.User user = Store.addUser(name, req.param("password", ""), email, mobile);
                return Reply.json(Json.obj("result", "111", "message", "success", "uid", user.uid, "username", name));
            }
            return Reply.json(Json.obj("result", result, "message", "refused"));
        }
    }

    private static boolean taken(String field, String value) {
        for (Store.User user : Store.users()) {
            if (value.equals("email".equals(field) ? user.email : user.mobile)) {
                return true;
            }
        }
        return false;
    }

    private static Reply signIn(Request req) {
        Store.User user = Store.userByName(name(req));
        if (user == null) {
            return Reply.json(Json.obj("result", 102, "message", "no such user"));
        }
        if (!user.password.equalsIgnoreCase(req.param("password", ""))) {
            return Reply.json(Json.obj("result", 103, "message", "wrong password"));
        }
        return Reply.json(Json.obj("result", 101, "message", "success", "uid", user.uid, "username", user.name,
                "imgSrc", NO_AVATAR, "vipStatus", vipStatus(user), "expireTime", user.vipExpireTime,
                "Amount", user.amount, "credits", user.credits, "email", user.email, "mobile", user.mobile,
                "money", user.money));
    }

    private static Reply basicInfo(Request req) {
        Store.User user = Store.user(req.intParam("id", 0));
        if (user == null) {
            return Reply.json(Json.obj("result", 0, "message", "no such user"));
        }
        int myId = req.intParam("myid", 0);
        int following = Store.select("follow", Store.where("uid", user.uid)).size();
        int followers = Store.select("follow", Store.where("followid", user.uid)).size();
        int relation = Store.select("follow", row -> String.valueOf(row.get("uid")).equals(String.valueOf(myId))
                && String.valueOf(row.get("followid")).equals(String.valueOf(user.uid))).isEmpty() ? 0 : 100;
        int thumbsUp = 0;
        for (Map<String, Object> doing : Store.select("personalDoing", Store.where("uid", user.uid))) {
            thumbsUp += Store.select("personalAgree", Store.where("feedid", doing.get("id"))).size();
        }
        // the info screens write the gender as 1 male, 0 female; the home page reads 1 male, 2 female
        return Reply.json(Json.obj("result", 201, "message", "", "username", user.name,
                "nickname", user.details.getOrDefault("realname", user.name),
                "gender", "0".equals(user.details.get("gender")) ? "2" : user.details.getOrDefault("gender", "0"),
                "bio", user.details.getOrDefault("bio", ""),
                "credits", user.credits, "money", user.money, "amount", user.amount,
                "following", following, "follower", followers, "relation", relation,
                "sharings", 0, "views", 0, "blogs", 0, "doings", 0, "distance", "", "vipStatus", vipStatus(user),
                "allThumbUp", thumbsUp));
    }

    private static final String[] DETAILS = {"realname", "gender", "birthday", "constellation", "zodiac",
            "telephone", "mobile", "idcardtype", "idcard", "address", "zipcode", "nationality", "birthLocation",
            "resideLocation", "graduateschool", "company", "education", "occupation", "position", "revenue",
            "affectivestatus", "lookingfor", "height", "weight", "bio", "interest", "age"};

    private static Reply details(Request req) {
        Store.User user = Store.user(req.intParam("id", 0));
        if (user == null) {
            return Reply.json(Json.obj("result", 0, "message", "no such user"));
        }
        Map<String, Object> answer = Json.obj("result", 211, "message", "");
        synchronized (Store.class) {
            for (String key : DETAILS) {
                answer.put(key, user.details.getOrDefault(key, "mobile".equals(key) ? user.mobile : ""));
            }
            // the nickname is written as "realname" (the name dialogs' key) and read as "nickname"
            answer.put("nickname", user.details.getOrDefault("realname", ""));
            answer.put("resideLocation", (user.details.getOrDefault("resideprovince", "") + " "
                    + user.details.getOrDefault("residecity", "")).trim());
        }
        return Reply.json(answer);
    }

    /** key and value may each hold several, split by commas. */
    private static Reply editDetails(Request req) {
        Store.User user = Store.user(req.intParam("id", 0));
        if (user == null) {
            return Reply.json(Json.obj("result", 0, "message", "no such user"));
        }
        String[] keys = req.param("key", "").split(",", -1);
        String[] values = req.param("value", "").split(",", -1);
        synchronized (Store.class) {
            for (int i = 0; i < keys.length && i < values.length; i++) {
                user.details.put(keys[i].trim(), decode(values[i]));
            }
        }
        return Reply.json(Json.obj("result", 221, "message", "success"));
    }

    /** Also answers the phone check before a password reset: the name may be a user's mobile. */
    private static Reply vipInfo(Request req) {
        Store.User user = Store.userByName(name(req));
        for (Store.User other : Store.users()) {
            if (user == null && !other.mobile.isEmpty() && other.mobile.equals(name(req))) {
                user = other;
            }
        }
        if (user == null) {
            return Reply.json(Json.obj("result", 0, "message", "no such user"));
        }
        return Reply.json(Json.obj("result", 101, "message", "", "username", user.name, "vipStatus", vipStatus(user),
                "expireTime", user.vipExpireTime, "Amount", user.amount, "email", user.email,
                "imgSrc", NO_AVATAR, "mobile", user.mobile));
    }

    static String vipStatus(Store.User user) {
        return user.vip && user.vipExpireTime * 1000L > System.currentTimeMillis() ? "1" : "0";
    }
}
