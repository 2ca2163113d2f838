package standin.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The headline library, its search, favourites and dictionary. The seeded articles serve as the headlines of every
 * type (news, voa, bbc, ted, song and the video types): titles by category (0 for all) newest first, paged; a
 * headline's sentences; a search by words (the course type looks through CourseEndpoints' packs); look-ups of the
 * seeded words. What the app writes is kept in tables: "headlineLike" (uid, id), "headlineComment" (comments and
 * their replies), "studyRecord" (listening records), "headlineReading" (published sentence and whole-text readings
 * with their scores), "collect" (favourites), "wordList" (words added to the word list), "circle" (posts to the
 * share circle).
 */
final class HeadlineEndpoints implements Endpoints {

    private static final String DAXUE = "daxue.service.example";
    private static final String APPS = "apps.service.example";
    private static final String CMS = "cms.service.example";

    @Override
    public void register(Routes routes) {
        // titles: news by last id, songs by page, the other types by page and category
        routes.on(CMS + "/cmsApi/getMyNewsList.jsp", HeadlineEndpoints::news);
        routes.on(CMS + "/dataapi/jsp/getTitle.jsp", req -> titles(req, "song", req.intParam("page", 1),
                req.intParam("total", 10), 0, "/2024/"));
        routes.on(APPS + "/portal/titleApi.jsp", req -> pagedTitles(req, "/2024/"));
        routes.on(APPS + "/portal/titleChangSuApi.jsp", req -> pagedTitles(req, "/2024/"));
        routes.on(APPS + "/portal/titleTed.jsp", req -> pagedTitles(req, "/2024/"));
        routes.on(APPS + "/minutes/titleApi.jsp", req -> pagedTitles(req, "2024/"));
        // texts
        routes.on(CMS + "/cmsApi/getText.jsp", req -> sentences(req.intParam("NewsId", 0)));
        routes.on(APPS + "/portal/textExamApi.jsp", req -> sentences(req.intParam("voaid", 0)));
        routes.on(APPS + "/minutes/textAllApi.jsp", req -> sentences(req.intParam("bbcid", 0)));
        routes.on(APPS + "/afterclass/getText.jsp", req -> sentences(req.intParam("SongId", 0)));
        // words: the word card and the dictionary
        routes.on("word.service.example/words/apiWord.jsp", HeadlineEndpoints::word);
        routes.on("dict.learnhost.example/words/apiWord.jsp", HeadlineEndpoints::word);
        routes.on("word.service.example/words/updateWord.jsp", HeadlineEndpoints::addWords);
        // likes, comments, listening records and the reading rank
        routes.on(DAXUE + "/appApi/UnicomApi?protocol=70003", HeadlineEndpoints::likes);
        routes.on(DAXUE + "/appApi/UnicomApi?protocol=70004", HeadlineEndpoints::like);
        routes.on(DAXUE + "/appApi/UnicomApi?protocol=60001", HeadlineEndpoints::comments);
        routes.on(DAXUE + "/appApi/UnicomApi?protocol=60002", HeadlineEndpoints::comment);
        routes.on(DAXUE + "/appApi/UnicomApi?protocol=61001", HeadlineEndpoints::upVote);
        routes.on(DAXUE + "/ecollege/updateStudyRecordNew.jsp", HeadlineEndpoints::studyRecord);
        routes.on(DAXUE + "/ecollege/getTopicRanking.jsp", HeadlineEndpoints::rank);
        // scoring a read sentence
        routes.on("ai.zaldenix.cn/test/eval/", HeadlineEndpoints::evaluate);
        routes.on("ai.zaldenix.cn/jtest/", HeadlineEndpoints::evaluate);
        // readings: one sentence, the merged whole text, a reader's readings, credits, the share circle
        routes.on("voa.service.example/voa/UnicomApi?protocol=60002", HeadlineEndpoints::publishReading);
        routes.on("ai.service.example/test/merge/", HeadlineEndpoints::merge);
        routes.on("voa.service.example/voa/getWorksByUserId.jsp", HeadlineEndpoints::readings);
        routes.on("api.service.example/credits/updateScore.jsp", HeadlineEndpoints::credit);
        routes.on("api.service-cn.example/v2/api.portal?protocol=31003", HeadlineEndpoints::circle);
        routes.on("api.service-cn.example/v2/api.portal?protocol=20001", HeadlineEndpoints::credits);
        // search
        routes.on("cms.example/dataapi/jsp/search.jsp", HeadlineEndpoints::search);
        // favourites
        routes.on("cms.favor-api.example/dataapi/jsp/getCollect.jsp", HeadlineEndpoints::collection);
        routes.on("apps.favor-api.example/zaldenix/updateCollect.jsp", HeadlineEndpoints::updateCollect);
    }

    // ---- titles and texts

    private static List<Store.Article> articles(int category, int maxId) {
        List<Store.Article> list = new ArrayList<>();
        for (Store.Article article : Store.data().articles) {
            if ((category == 0 || article.category == category) && (maxId <= 0 || article.id < maxId)) {
                list.add(article);
            }
        }
        list.sort(Comparator.comparingInt((Store.Article a) -> a.id).reversed());
        return list;
    }

    static Map<String, Object> headline(Store.Article article, String type, String pic, String sound) {
        return Json.obj("Id", String.valueOf(article.id), "Type", type, "Title", article.title,
                "Title_cn", article.titleCn, "DescCn", article.descCn, "Category", String.valueOf(article.category),
                "CategoryName", categoryName(article.category), "CreateTime", article.time, "Sound", sound,
                "Pic", pic, "Flag", "1", "Source", "", "ReadCount", String.valueOf(article.readCount),
                "Texts", article.sentences.size(), "HotFlg", "0");
    }

    private static String categoryName(int category) {
        for (Store.Category c : Store.data().categories) {
            if (c.id == category) {
                return c.nameCn;
            }
        }
        return "";
    }

    private static Reply news(Request req) {
        List<Map<String, Object>> data = new ArrayList<>();
        List<Store.Article> list = articles(req.intParam("categoryId", 0), req.intParam("maxId", 0));
        for (Store.Article article : Store.page(list, req.intParam("pageNum", 1), req.intParam("pageCounts", 10))) {
            // the app puts the news picture folder before the name
            data.add(headline(article, "news", article.id + ".jpg", ""));
        }
        return Reply.json(Json.obj("total", list.size(), "data", data));
    }

    private static Reply pagedTitles(Request req, String soundPath) {
        int category = req.intParam("category", req.intParam("parentID", 0));
        return titles(req, "voa", req.intParam("pageNum", 1), req.intParam("pages", 10), category, soundPath);
    }

    /** The app sets the type and puts its sound server before Sound. */
    private static Reply titles(Request req, String type, int page, int size, int category, String soundPath) {
        List<Map<String, Object>> data = new ArrayList<>();
        List<Store.Article> list = articles(category, req.intParam("maxid", 0));
        for (Store.Article article : Store.page(list, page, size)) {
            data.add(headline(article, type, "http://static.media.example/images/voa/" + article.id + ".jpg",
                    soundPath + article.id + ".mp3"));
        }
        return Reply.json(Json.obj("total", list.size(), "data", data));
    }

    private static Reply sentences(int id) {
        Store.Article article = Store.article(id);
        List<Map<String, Object>> data = new ArrayList<>();
        if (article != null) {
            for (int i = 0; i < article.sentences.size(); i++) {
                Store.Sentence s = article.sentences.get(i);
                data.add(Json.obj("ParaId", String.valueOf(i + 1), "IdIndex", "1", "Timing", String.valueOf(s.start),
                        "EndTiming", String.valueOf(s.end), "Sentence", s.en, "sentence_cn", s.cn));
            }
        }
        return Reply.json(Json.obj("total", data.size(), "data", data));
    }

    // ---- words

    private static Reply word(Request req) {
        String key = req.param("q", "").trim();
        Store.Word word = Store.word(key);
        Xml xml = new Xml("data");
        if (word == null) {
            return Reply.xml(xml.el("result", 0).el("key", key));
        }
        xml.el("result", 1).el("key", word.word).el("def", word.def).el("pron", word.pron)
                .el("audio", "http://word.service.example/sounds/" + word.word + ".mp3");
        if (word.example != null && !word.example.isEmpty()) {
            xml.open("sent").el("number", 1).el("orig", word.example).el("trans", word.exampleCn).close();
        }
        return Reply.xml(xml);
    }

    private static Reply addWords(Request req) {
        String uid = req.param("userId", "0");
        for (String word : req.param("word", "").split(",")) {
            if (!word.trim().isEmpty() && Store.select("wordList", row -> uid.equals(row.get("uid"))
                    && word.trim().equals(row.get("word"))).isEmpty()) {
                Store.insert("wordList", Json.obj("uid", uid, "word", word.trim()));
            }
        }
        return Reply.xml(new Xml("data").el("result", 1));
    }

    // ---- likes, comments, records, rank

    private static Reply likes(Request req) {
        String id = req.param("voaids", "");
        String uid = req.param("userid", "0");
        List<Map<String, Object>> rows = Store.select("headlineLike", Store.where("id", id));
        boolean mine = rows.stream().anyMatch(row -> uid.equals(row.get("uid")));
        return Reply.json(Json.obj("ResultCode", 701, "total", 1, "data", new Object[]{
                Json.obj("VoaId", id, "AgreeCount", String.valueOf(rows.size()), "myagree", mine ? "1" : "0")}));
    }

    private static Reply like(Request req) {
        String id = req.param("voaid", "");
        String uid = req.param("userid", "0");
        Store.delete("headlineLike", row -> id.equals(row.get("id")) && uid.equals(row.get("uid")));
        if ("agree".equals(req.param("mod"))) {
            Store.insert("headlineLike", Json.obj("id", id, "uid", uid));
        }
        int total = Store.select("headlineLike", Store.where("id", id)).size();
        return Reply.json(Json.obj("ResultCode", "001", "total", String.valueOf(total), "Msg", "OK"));
    }

    private static String userName(String uid) {
        try {
            Store.User user = Store.user(Integer.parseInt(uid));
            return user == null ? uid : user.name;
        } catch (NumberFormatException e) {
            return uid;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** The app encodes the text once more than the form does. */
    private static String decoded(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static Reply comments(Request req) {
        String id = req.param("voaid", "");
        int page = req.intParam("pageNumber", 1);
        int size = req.intParam("pageCounts", 10);
        List<Map<String, Object>> all = Store.select("headlineComment",
                row -> id.equals(row.get("voaid")) && "0".equals(String.valueOf(row.get("backId"))));
        List<Map<String, Object>> newest = new ArrayList<>(all);
        java.util.Collections.reverse(newest);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> row : Store.page(newest, page, size)) {
            Map<String, Object> comment = new LinkedHashMap<>(row);
            // the study and personal parts write comments here too, without vip
            comment.put("vip", "0");
            List<Map<String, Object>> replies = Store.select("headlineComment",
                    Store.where("backId", row.get("id")));
            comment.put("backList", replies);
            data.add(comment);
        }
        int totalPage = size < 1 ? 1 : Math.max(1, (all.size() + size - 1) / size);
        return Reply.json(Json.obj("ResultCode", "511", "Message", "OK", "PageNumber", page,
                "TotalPage", totalPage, "data", data));
    }

    private static Reply comment(Request req) {
        String uid = req.param("userid", "0");
        String content = decoded(req.param("content", ""));
        if (content.trim().isEmpty()) {
            return Reply.json(Json.obj("ResultCode", "500", "Message", "empty comment"));
        }
        Store.insert("headlineComment", Json.obj("voaid", req.param("voaid", ""), "Userid", uid,
                "UserName", userName(uid), "ImgSrc", "", "ShuoShuo", content, "ShuoShuoType", "0",
                "CreateDate", now(), "agreeCount", 0, "againstCount", 0,
                "backId", req.param("backId", "0"), "TopicId", req.intParam("voaid", 0), "Title", "",
                "vip", "0", "star", "0"));
        return Reply.json(Json.obj("ResultCode", "501", "Message", "OK"));
    }

    private static Reply upVote(Request req) {
        List<Map<String, Object>> rows = Store.select("headlineComment", Store.where("id", req.param("id")));
        if (rows.isEmpty()) {
            return Reply.json(Json.obj("ResultCode", "000", "Message", "no such comment"));
        }
        Map<String, Object> row = rows.get(0);
        synchronized (Store.class) {
            row.put("agreeCount", ((Number) row.get("agreeCount")).intValue() + 1);
        }
        return Reply.json(Json.obj("ResultCode", "001", "Message", "OK"));
    }

    private static Reply studyRecord(Request req) {
        String uid = req.param("uid", "0");
        // the app encodes the times once before the query string's own encoding
        Store.insert("studyRecord", Json.obj("uid", uid, "BeginTime", decoded(req.param("BeginTime", "")),
                "EndTime", decoded(req.param("EndTime", "")), "Lesson", req.param("Lesson", ""),
                "LessonId", req.param("LessonId", ""), "EndFlg", req.param("EndFlg", "0"),
                "TestWords", req.param("TestWords", "0"), "TestMode", req.param("TestMode", ""),
                "TestNumber", req.param("TestNumber", "")));
        // a finished listen or read earns a credit
        int credit = "1".equals(req.param("EndFlg")) ? 1 : 0;
        return Reply.json(Json.obj("result", 1, "jifen", credit, "message", "OK"));
    }

    /** Readers of one headline by the sum of their best sentence scores, then by sentences read. */
    private static Reply rank(Request req) {
        String topic = req.param("topic", "");
        String id = req.param("topicid", "");
        Map<String, int[]> byUser = new LinkedHashMap<>();
        for (Map<String, Object> row : Store.select("headlineReading", r -> topic.equals(r.get("topic"))
                && id.equals(String.valueOf(r.get("voaid"))) && "2".equals(String.valueOf(r.get("shuoshuotype"))))) {
            int[] sum = byUser.computeIfAbsent(String.valueOf(row.get("uid")), k -> new int[2]);
            sum[0] += ((Number) row.get("score")).intValue();
            sum[1]++;
        }
        List<Map.Entry<String, int[]>> order = new ArrayList<>(byUser.entrySet());
        order.sort((a, b) -> a.getValue()[0] != b.getValue()[0] ? b.getValue()[0] - a.getValue()[0]
                : b.getValue()[1] - a.getValue()[1]);
        String uid = req.param("uid", "0");
        int start = Math.max(req.intParam("start", 0), 0);
        int total = req.intParam("total", 10);
        List<Map<String, Object>> data = new ArrayList<>();
        int myRank = 0, myCount = 0, myScores = 0;
        for (int i = 0; i < order.size(); i++) {
            Map.Entry<String, int[]> e = order.get(i);
            if (e.getKey().equals(uid)) {
                myRank = i + 1;
                myScores = e.getValue()[0];
                myCount = e.getValue()[1];
            }
            if (i >= start && data.size() < total) {
                data.add(Json.obj("uid", Integer.parseInt(e.getKey()), "name", userName(e.getKey()), "imgSrc", "",
                        "scores", e.getValue()[0], "count", e.getValue()[1], "ranking", i + 1, "sort", i + 1,
                        "vip", "0"));
            }
        }
        return Reply.json(Json.obj("message", "Success", "result", 1, "yid", Integer.parseInt(uid),
                "myranking", myRank, "myname", userName(uid), "mycount", myCount, "myscores", myScores,
                "myimgSrc", "", "vip", "0", "data", data));
    }

    // ---- readings

    /**
     * Not a speech scorer: it scores how much of the sentence the recording can hold. About 1600 bytes of the app's
     * MP3 a word count as read (4.5 of 5); the words past what the recording holds count as unread (1.0).
     */
    private static Reply evaluate(Request req) {
        Request.Part voice = req.anyFile();
        String sentence = req.param("sentence", "").trim();
        String[] words = sentence.isEmpty() ? new String[0] : sentence.split("\\s+");
        if (voice == null || words.length == 0) {
            return Reply.json(Json.obj("result", "0", "message", "no recording or no sentence"));
        }
        int read = Math.min(words.length, voice.bytes.length / 1600);
        List<Map<String, Object>> scores = new ArrayList<>();
        double total = 0;
        for (int i = 0; i < words.length; i++) {
            double score = i < read ? 4.5 : 1.0;
            total += score;
            scores.add(Json.obj("content", words[i], "score", score));
        }
        Map<String, Object> row = Store.insert("recording", Json.obj("uid", req.param("userId", "0"),
                "bytes", voice.bytes.length));
        return Reply.json(Json.obj("result", "1", "message", "OK", "data", Json.obj("word_count", words.length,
                "total_score", Math.round(total / words.length * 10) / 10.0, "sentence", sentence,
                "URL", "voice/" + row.get("id") + ".mp3", "words", scores)));
    }

    /** A sentence reading (shuoshuotype 2) or a whole-text reading (4): a reader keeps one of each. */
    private static Reply publishReading(Request req) {
        String uid = req.param("userid", "0");
        String voaid = req.param("voaid", "0");
        String type = req.param("shuoshuotype", "2");
        String paraid = req.param("paraid", "0");
        String idIndex = req.param("idIndex", "0");
        String topic = req.param("topic", "");
        Store.delete("headlineReading", row -> uid.equals(row.get("uid")) && voaid.equals(row.get("voaid"))
                && topic.equals(row.get("topic")) && type.equals(row.get("shuoshuotype"))
                && ("4".equals(type) || (paraid.equals(row.get("paraid")) && idIndex.equals(row.get("idIndex")))));
        Map<String, Object> row = Store.insert("headlineReading", Json.obj("uid", uid, "topic", topic,
                "voaid", voaid, "shuoshuotype", type, "paraid", paraid, "idIndex", idIndex,
                "score", req.intParam("score", 0), "content", req.param("content", ""), "CreateDate", now()));
        int credit = "4".equals(type) ? 2 : 1;
        return Reply.json(Json.obj("ResultCode", 501, "Message", "OK", "ShuoshuoId", String.valueOf(row.get("id")),
                "ShuoShuoId", row.get("id"), "FilePath", row.get("content"), "AddScore", credit));
    }

    /** Joins the readings; the joined audio is served as media. */
    private static Reply merge(Request req) {
        String audios = req.param("audios", "");
        if (audios.split(",").length < 2) {
            return Reply.json(Json.obj("result", "0", "message", "at least two audios"));
        }
        Map<String, Object> row = Store.insert("mergedAudio", Json.obj("audios", audios));
        return Reply.json(Json.obj("result", "1", "message", "OK", "URL", "merge/" + row.get("id") + ".mp3"));
    }

    private static Reply readings(Request req) {
        String uid = req.param("uid", "0");
        String topic = req.param("topic", "");
        String id = req.param("topicId", "");
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> row : Store.select("headlineReading", r -> uid.equals(r.get("uid"))
                && topic.equals(r.get("topic")) && id.equals(r.get("voaid")))) {
            data.add(Json.obj("id", row.get("id"), "paraid", Integer.parseInt(String.valueOf(row.get("paraid"))),
                    "idIndex", Integer.parseInt(String.valueOf(row.get("idIndex"))),
                    "ShuoShuoType", Integer.parseInt(String.valueOf(row.get("shuoshuotype"))),
                    "ShuoShuo", row.get("content"), "score", row.get("score"), "CreateDate", row.get("CreateDate")));
        }
        return Reply.json(Json.obj("result", true, "message", "OK", "count", data.size(), "data", data));
    }

    /** Adds or takes credits: srid 40 takes 20 (a PDF or a download), any other rule adds 5. */
    private static Reply credit(Request req) {
        Store.User user = Store.user(req.intParam("uid", 0));
        if (user == null) {
            return Reply.json(Json.obj("result", 404, "message", "no such user"));
        }
        int change = req.intParam("srid", 0) == 40 ? -20 : 5;
        synchronized (Store.class) {
            if (user.credits + change < 0) {
                return Reply.json(Json.obj("result", 203, "message", "not enough credits"));
            }
            user.credits += change;
        }
        return Reply.json(Json.obj("result", 200, "message", "OK", "addcredit", change, "totalcredit", user.credits));
    }

    /** A user's credits, checked before a download or a PDF that costs some. */
    private static Reply credits(Request req) {
        Store.User user = Store.user(req.intParam("id", 0));
        if (user == null) {
            return Reply.json(Json.obj("result", 0, "message", "no such user"));
        }
        return Reply.json(Json.obj("result", 201, "message", "", "username", user.name, "credits", user.credits,
                "vipStatus", user.vip ? "1" : "0"));
    }

    private static Reply circle(Request req) {
        Store.insert("circle", Json.obj("uid", req.param("uid", "0"), "idtype", req.param("idtype", ""),
                "headline", req.param("id", ""), "title", req.param("title", ""), "reply", req.param("reply", "")));
        return Reply.json(Json.obj("result", 1, "message", "OK"));
    }

    // ---- search

    private static Reply search(Request req) {
        // the app encodes the words twice before the query string's own encoding
        String value = decoded(decoded(req.param("value", ""))).trim().toLowerCase(Locale.ROOT);
        String type = req.param("type", "news");
        if ("video".equals(type)) {
            type = "voavideo";
        }
        List<Map<String, Object>> found = new ArrayList<>();
        if ("class".equals(type)) {
            // the course type looks through the course packs: a result's id is the pack's id
            for (int id = 1; id <= CourseEndpoints.PACKS; id++) {
                Map<String, Object> pack = CourseEndpoints.pack(id);
                if (!value.isEmpty() && String.valueOf(pack.get("name")).toLowerCase(Locale.ROOT).contains(value)) {
                    found.add(Json.obj("Id", String.valueOf(id), "Type", type, "Title", pack.get("name"),
                            "Title_cn", pack.get("desc"), "CategoryName", "", "ReadCount",
                            String.valueOf(pack.get("viewCount")),
                            "Pic", "http://static3.courses.example/resource/packIcon/" + pack.get("pic") + ".jpg"));
                }
            }
        } else {
            for (Store.Article article : articles(0, 0)) {
                if (!value.isEmpty() && (article.title.toLowerCase(Locale.ROOT).contains(value)
                        || article.titleCn.contains(value))) {
                    found.add(headline(article, type, "http://static.media.example/images/voa/" + article.id + ".jpg",
                            "http://staticvip.service.example/sounds/voa/2024/" + article.id + ".mp3"));
                }
            }
        }
        List<Map<String, Object>> data = Store.page(found, req.intParam("pageNum", 1), req.intParam("pageSize", 10));
        return Reply.json(Json.obj("result", 1, "message", "OK", "total", found.size(),
                "pageNum", String.valueOf(req.intParam("pageNum", 1)), "data", data));
    }

    // ---- favourites

    private static Reply collection(Request req) {
        String uid = req.param("userId", "0");
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> row : Store.select("collect", Store.where("uid", uid))) {
            Store.Article article = Store.article(Integer.parseInt(String.valueOf(row.get("voaId"))));
            if (article == null) {
                continue;
            }
            Map<String, Object> item = headline(article, String.valueOf(row.get("topic")),
                    "http://static.media.example/images/voa/" + article.id + ".jpg", "");
            item.put("CollectDate", row.get("date"));
            item.put("SentenceFlg", 0);
            data.add(item);
        }
        return Reply.json(Json.obj("result", 1, "message", "OK", "total", data.size(), "data", data));
    }

    private static Reply updateCollect(Request req) {
        String uid = req.param("userId", "0");
        String id = req.param("voaId", "");
        String topic = req.param("topic", "");
        String action = req.param("type", "");
        Store.delete("collect", row -> uid.equals(row.get("uid")) && id.equals(row.get("voaId"))
                && topic.equals(row.get("topic")));
        if ("insert".equals(action)) {
            Store.insert("collect", Json.obj("uid", uid, "voaId", id, "topic", topic, "date", now()));
        }
        return Reply.xml(new Xml("response").el("result", 1).el("msg", "Success").el("topic", topic)
                .el("type", action));
    }
}
