/*
 * Registers fixed URL patterns with Routes, each handled by a static method that builds a Reply.
 * Course types, packs, lessons and lines are computed from ids on every request. Comments, study
 * records, dubbings and learning goals are rows that Store keeps between requests. thumb, levels
 * and setLevel read a row and then change it, so they hold the Store class lock across both steps.
 * The summaries scan studyRecord and testRecord again on each call.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Courses and dubbing.
 * <ul>
 * <li>Courses (class.edu-service.example, by protocol): 10101 the course types, 10102 the course packs of a type
 * (id, -2 for all) paged by pageNumber/pageCounts, 10103 a pack's description, teacher and lesson groups, 10104 a
 * lesson's lines (time, PPT picture, text), 10105 a pack's read count. The seed: three types, twenty-five packs;
 * every pack has two groups of lessons: a PPT lesson, a video lesson with its text and a text lesson, all free,
 * and a video lesson that costs in the packs with a price (pack 1 also has a PDF).</li>
 * <li>Banner, purchase records and purchase (app.edu-service.example): nothing is ever bought here, so the records
 * are empty and a purchase answers that the balance is too low.</li>
 * <li>A pack's comments and its stars (daxue.edu-service.example, 60001 read, 60002 write: table "courseComment");
 * study records (table "studyRecord", which the start's endpoints read).</li>
 * <li>Lesson media: the video (MP4), audio (MP3), PPT pictures and the zipped PPT package of every lesson.</li>
 * <li>Dubbing: the lessons to dub (the seeded articles as videos, apps.service.example, category=meiyu); on
 * voa.example a lesson's dubbings by thumbs (60001), publishing one (UnicomApi2), a user's dubbings
 * and deleting them, thumbs up and back (voa.service.example, 61001 and 61002): table "dubbing". A published
 * dubbing plays the lesson's video (the stand-in mixes no sound).</li>
 * <li>Scoring a recorded sentence (ai.zaldenix.cn/test/eval/, the speech evaluator's address): not a speech
 * engine; every word gets the same score, out of 5, from how long the uploaded MP3 lasts against about a third of
 * a second a word.</li>
 * <li>Learning goal and results (api.media.example, daxue.media.example): the levels a user set (table
 * "learningGoal"); time, words, sentences and articles by study mode (0 other, 1 listening, 2 speaking, 3 reading,
 * 4 writing) summed from tables "studyRecord" and "testRecord", and the user's place among the users.</li>
 * </ul>
 */
final class CourseEndpoints implements Endpoints {

    private static final String CLASS = "class.edu-service.example/getClass.zaldenix?protocol=";
    private static final String[][] TYPES = {
            {"1", "四六级", "class.cet"}, {"2", "口语", "class.oral"}, {"3", "听力", "class.listen"}};
    static final int PACKS = 25;
    private static final String[] LINES = {
            "Welcome to this lesson.", "Today we learn how to talk about the weather.",
            "It is sunny and warm this morning.", "In the afternoon it may rain.",
            "Remember to take an umbrella with you."};

    @Override
    public void register(Routes routes) {
        routes.on(CLASS + "10101", req -> Reply.json(Json.obj("result", 1, "total", TYPES.length, "data", types())));
        routes.on(CLASS + "10102", CourseEndpoints::packs);
        routes.on(CLASS + "10103", CourseEndpoints::packInfo);
        routes.on(CLASS + "10104", CourseEndpoints::lines);
        routes.on(CLASS + "10105", req -> Reply.json(Json.obj("ResultCode", 1)));
        routes.on("app.edu-service.example/dev/getScrollPicApi.jsp", CourseEndpoints::slides);
        routes.on("app.edu-service.example/pay/apiGetPayRecord.jsp", req ->
                Reply.xml(new Xml("response").el("result", 1).el("msg", "").open("data").close()));
        routes.on("app.edu-service.example/pay/payClassApi.jsp", req ->
                Reply.xml(new Xml("response").el("result", 0).el("msg", "余额不足").el("amount", 0)));
        routes.on("daxue.edu-service.example/appApi/UnicomApi?protocol=60001", CourseEndpoints::comments);
        routes.on("daxue.edu-service.example/appApi/UnicomApi?protocol=60002", CourseEndpoints::sendComment);
        routes.on("daxue.edu-service.example/ecollege/updateStudyRecordNew.jsp", CourseEndpoints::studyRecord);
        for (String host : new String[]{"static.example", "static.media.example", "cdn.learnhost.example"}) {
            routes.on(host + "/resource/*", CourseEndpoints::media);
        }
        routes.on("*.mp4", req -> Reply.bytes("video/mp4", mp4()));

        routes.on("apps.service.example/portal/titleApi.jsp?category=meiyu", CourseEndpoints::dubbingLessons);
        routes.on("ai.zaldenix.cn/test/eval/", CourseEndpoints::score);
        routes.on("ai.zaldenix.cn/jtest/", CourseEndpoints::score);
        routes.on("voa.example/voa/UnicomApi?protocol=60001", CourseEndpoints::dubbings);
        routes.on("voa.example/voa/UnicomApi2", CourseEndpoints::publishDubbing);
        routes.on("voa.example/voa/getTalkShowOtherWorks.jsp", req -> Reply.json(Json.obj("result", true,
                "data", Store.select("dubbing", Store.where("Userid", req.intParam("uid", 0))))));
        routes.on("voa.example/voa/delShuoshuo.jsp", CourseEndpoints::deleteDubbings);
        routes.on("voa.service.example/voa/UnicomApi?protocol=61001", req -> thumb(req, 1));
        routes.on("voa.service.example/voa/UnicomApi?protocol=61002", req -> thumb(req, -1));

        routes.on("api.media.example/v2/api.zaldenix?protocol=20002", CourseEndpoints::levels);
        routes.on("api.media.example/v2/api.zaldenix?protocol=200031", CourseEndpoints::setLevel);
        routes.on("daxue.media.example/ecollege/getStudyRecord.jsp", CourseEndpoints::studySums);
        routes.on("daxue.media.example/ecollege/getWordsRecord.jsp", CourseEndpoints::wordSums);
        routes.on("daxue.media.example/ecollege/getTestRecord.jsp", CourseEndpoints::testSums);
        routes.on("daxue.media.example/ecollege/getPaiming.jsp", CourseEndpoints::ranks);
        routes.on("daxue.media.example/ecollege/getWordsRecordDetail.jsp", req ->
                Reply.json(Json.obj("result", "1", "message", "", "num", 0)));
    }

    // courses //

    private static List<Map<String, Object>> types() {
        List<Map<String, Object>> types = new ArrayList<>();
        for (String[] type : TYPES) {
            types.add(Json.obj("id", Integer.parseInt(type[0]), "name", type[1], "desc", type[2], "type", 1,
                    "condition", "", "destination", ""));
        }
        return types;
    }

    /** Pack n (1..25) belongs to type (n - 1) % 3 + 1; every fifth pack has a price. */
    static Map<String, Object> pack(int id) {
        // Pack 10: (10 - 1) % 3 + 1 = 1, the first type, and 10 % 5 == 0, so its price is "100"
        // and its realprice "200". Pack 11 falls in type 2 and is free.
        int type = (id - 1) % TYPES.length + 1;
        String price = id % 5 == 0 ? "100" : "0";
        return Json.obj("id", id, "name", TYPES[type - 1][1] + "微课 第" + id + "期",
                "desc", TYPES[type - 1][1] + "入门到提高，每课十分钟", "price", price, "realprice", id % 5 == 0 ? "200" : "0",
                "ownerid", String.valueOf(type), "pic", "pack" + id, "classNum", 4, "viewCount", 1000 + id * 437,
                "condition", "想提高" + TYPES[type - 1][1] + "的英语学习者，零基础也可以");
    }

    private static Reply packs(Request req) {
        int type = req.intParam("id", -2);
        List<Map<String, Object>> packs = new ArrayList<>();
        for (int id = PACKS; id >= 1; id--) {
            // Any type at or below 0, including the default -2, keeps every pack. Ids count down,
            // so the newest pack comes first.
            if (type <= 0 || (id - 1) % TYPES.length + 1 == type) {
                packs.add(pack(id));
            }
        }
        int page = req.intParam("pageNumber", 1);
        int size = req.intParam("pageCounts", 20);
        int last = Math.max(1, (packs.size() + size - 1) / size);
        return Reply.json(Json.obj("result", 1, "appid", 0, "firstPage", 1, "prevPage", Math.max(1, page - 1),
                "nextPage", Math.min(last, page + 1), "lastPage", last, "currentPage", page,
                "data", Store.page(packs, page, size)));
    }

    private static Map<String, Object> lesson(int packId, int n, String ppt, String video, String text, double cost,
                                              String book) {
        // Lesson ids are packId * 100 + n, so lesson 3 of pack 7 is 703.
        int id = packId * 100 + n;
        return Json.obj("id", id, "titleName", "第" + n + "课 " + (n == 4 ? "进阶视频" : "天气与出行"), "cost", cost,
                "totaltime", "20", "ppt", ppt, "video", video, "istext", text, "istest", "0", "isbook", book,
                "lesson", String.valueOf(n));
    }

    private static Reply packInfo(Request req) {
        int id = req.intParam("ocid", 0);
        if (id < 1 || id > PACKS) {
            return Reply.json(Json.obj("result", 0));
        }
        Map<String, Object> pack = pack(id);
        String book = id == 1 ? "1" : "0";
        // Only lesson 4 can cost anything: 5 in packs whose price is not "0", and 0 otherwise.
        // Only pack 1's first lesson flags a book.
        List<Map<String, Object>> groups = Arrays.asList(
                Json.obj("btid", 1, "btname", "第一章 入门", "btlist", Arrays.asList(
                        lesson(id, 1, "1", "0", "0", 0, book), lesson(id, 2, "0", "1", "1", 0, "0"))),
                Json.obj("btid", 2, "btname", "第二章 提高", "btlist", Arrays.asList(
                        lesson(id, 3, "0", "0", "1", 0, "0"), lesson(id, 4, "0", "1", "0", "0".equals(pack.get("price")) ? 0 : 5, "0"))));
        return Reply.json(Json.obj("result", 1, "id", id, "name", pack.get("name"), "price", pack.get("price"),
                "desc", "本课程带你从日常话题入手，练习听、说、读。", "condition", pack.get("condition"), "detail", "每课配有视频、课件和原文。",
                "qq", "", "ownerid", pack.get("ownerid"), "realprice", pack.get("realprice"),
                "viewCount", pack.get("viewCount"), "btnum", groups.size(), "data", groups,
                "teacher", Json.obj("tid", 1, "tname", "李老师", "tdes", "英语教师，教龄十年。",
                        "timg", "http://static.courses.example/resource/teacher/1.jpg")));
    }

    private static Reply lines(Request req) {
        int titleId = req.intParam("id", 0);
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < LINES.length; i++) {
            // Lines fall 4 seconds apart, with pictures p1 to p5, the same names that pptPackage
            // zips.
            data.add(Json.obj("id", titleId * 10 + i, "seconds", i * 4, "imageName", "p" + (i + 1), "answer", 0,
                    "number", i + 1, "type", 0, "text", LINES[i]));
        }
        return Reply.json(Json.obj("result", 1, "titleid", titleId, "total", data.size(), "data", data));
    }

    private static Reply slides(Request req) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (int id : new int[]{1, 2, 3}) {
            Map<String, Object> pack = pack(id);
            data.add(Json.obj("id", id, "price", pack.get("price"), "name", pack.get("name"),
                    "pic", "upload/banner" + id + ".jpg", "ownerid", pack.get("ownerid"), "desc1", pack.get("name")));
        }
        return Reply.json(Json.obj("result", "1", "data", data));
    }

    private static Reply comments(Request req) {
        int packId = req.intParam("voaid", 0);
        List<Map<String, Object>> rows = Store.select("courseComment", Store.where("TopicId", packId));
        // Newest comment first; the star total covers every row, not only the requested page.
        rows.sort(Comparator.comparingInt((Map<String, Object> row) -> (Integer) row.get("id")).reversed());
        int stars = 0;
        for (Map<String, Object> row : rows) {
            stars += (Integer) row.get("star");
        }
        int page = req.intParam("pageNumber", 1);
        int size = req.intParam("pageCounts", 10);
        return Reply.json(Json.obj("ResultCode", "511", "Message", "OK", "PageNumber", page,
                "TotalPage", Math.max(1, (rows.size() + size - 1) / size), "Counts", rows.size(),
                "starCounts", stars, "data", Store.page(rows, page, size)));
    }

    private static Reply sendComment(Request req) {
        int uid = req.intParam("userid", 0);
        Store.User user = Store.user(uid);
        Map<String, Object> row = Store.insert("courseComment", Json.obj("TopicId", req.intParam("voaid", 0),
                "Userid", String.valueOf(uid), "UserName", user != null ? user.name : String.valueOf(uid),
                "ImgSrc", UserEndpoints.NO_AVATAR, "ShuoShuo", req.param("content", ""), "ShuoShuoType", "0",
                "star", req.intParam("star", 0), "CreateDate", now(), "agreeCount", "0", "againstCount", "0"));
        return Reply.json(Json.obj("ResultCode", "501", "Message", "OK", "ShuoShuodId", row.get("id")));
    }

    private static Reply studyRecord(Request req) {
        Map<String, Object> row = new HashMap<>();
        for (String name : new String[]{"uid", "BeginTime", "EndTime", "Lesson", "LessonId", "EndFlg", "TestMode",
                "TestNumber", "TestWords", "UserAnswer", "Score", "appId"}) {
            row.put(name, req.param(name, ""));
        }
        Store.insert("studyRecord", row);
        return Reply.json(Json.obj("result", 1, "message", "OK", "jifen", 1));
    }

    /** Lesson media under /resource/: MP4, MP3 (.m4a too), pictures, the zipped PPT package, the PDF. */
    private static Reply media(Request req) throws IOException {
        String path = req.path;
        if (path.endsWith(".mp4")) {
            return Reply.bytes("video/mp4", mp4());
        } else if (path.endsWith(".mp3") || path.endsWith(".m4a")) {
            return Reply.bytes("audio/mpeg", Media.mp3());
        } else if (path.endsWith(".zip")) {
            // The digits before ".zip" become the id: ".../1203.zip" gives "1203". When the
            // pattern does not match, the whole path is kept.
            return Reply.bytes("application/zip", pptPackage(path.replaceAll(".*/(\\d+)\\.zip$", "$1")));
        } else if (path.endsWith(".png")) {
            return Reply.bytes("image/png", Media.picture("png", path));
        } else if (path.endsWith(".pdf")) {
            return Reply.bytes("application/pdf", "%PDF-1.1\n%%EOF\n".getBytes());
        }
        return Reply.bytes("image/jpeg", Media.picture("jpg", path));
    }

    /** The PPT lesson offline: its audio (id.m4a) and its pictures (p1.jpg ...), as PPTActivity unpacks them. */
    private static byte[] pptPackage(String id) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(id + ".m4a"));
            zip.write(Media.mp3());
            for (int i = 1; i <= LINES.length; i++) {
                zip.putNextEntry(new ZipEntry("p" + i + ".jpg"));
                zip.write(Media.picture("jpg", id + "/p" + i));
            }
        }
        return out.toByteArray();
    }

    /**
     * Not a video that plays: an MP4 file's type box followed by a media box holding the stand-in's MP3, enough
     * for downloads and for Robolectric's player, which decodes nothing.
     */
    private static byte[] mp4() {
        byte[] audio = Media.mp3();
        byte[] ftyp = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};
        int size = 8 + audio.length;
        byte[] data = new byte[ftyp.length + size];
        System.arraycopy(ftyp, 0, data, 0, ftyp.length);
        // The media box size is written big-endian and counts its own 8-byte header. For example,
        // 1000 bytes of audio give 1008, written as the bytes 0, 0, 3, 240.
        data[ftyp.length] = (byte) (size >>> 24);
        data[ftyp.length + 1] = (byte) (size >>> 16);
        data[ftyp.length + 2] = (byte) (size >>> 8);
        data[ftyp.length + 3] = (byte) size;
        System.arraycopy("mdat".getBytes(), 0, data, ftyp.length + 4, 4);
        System.arraycopy(audio, 0, data, ftyp.length + 8, audio.length);
        return data;
    }

    // dubbing //

    private static Reply score(Request req) {
        Request.Part voice = req.file("file");
        String sentence = req.param("sentence", "").trim();
        String[] words = sentence.isEmpty() ? new String[0] : sentence.split("\\s+");
        double seconds = voice == null ? 0 : mp3Seconds(voice.bytes);
        double expected = 0.5 + 0.35 * words.length;
        // Four words expect 0.5 + 4 * 0.35 = 1.9 s. One second of audio then scores round(50 *
        // 0.526) / 10 = 2.6. Audio longer than expected is capped at 5, and no file or no frames
        // scores 0.
        double score = Math.round(50 * Math.min(1, seconds / expected)) / 10.0;
        List<Map<String, Object>> scored = new ArrayList<>();
        for (String word : words) {
            scored.add(Json.obj("content", word, "score", score));
        }
        String url = "voice/" + req.param("userId", "0") + "/" + req.param("newsId", "0") + "_"
                + req.param("paraId", "0") + "_" + req.param("IdIndex", "0") + ".mp3";
        return Reply.json(Json.obj("result", "1", "message", "", "data", Json.obj("word_count", words.length,
                "total_score", score, "sentence", sentence, "URL", url, "words", scored)));
    }

    /** Seconds of MPEG audio layer III, frame by frame from each frame's header. */
    static double mp3Seconds(byte[] data) {
        int[] mpeg1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        int[] mpeg2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
        int[][] rates = {{11025, 12000, 8000}, {0, 0, 0}, {22050, 24000, 16000}, {44100, 48000, 32000}};
        double seconds = 0;
        int i = 0;
        while (i + 4 <= data.length) {
            // In the header, version 3 is MPEG-1, 2 is MPEG-2, 0 is MPEG-2.5 and 1 is reserved;
            // layer 1 means Layer III. A byte that starts no valid header is skipped one at a
            // time, so tags and stray bytes are stepped over.
            int version = (data[i + 1] >> 3) & 3;
            int layer = (data[i + 1] >> 1) & 3;
            int bitrateIndex = (data[i + 2] >> 4) & 15;
            int rateIndex = (data[i + 2] >> 2) & 3;
            if ((data[i] & 0xFF) != 0xFF || (data[i + 1] & 0xE0) != 0xE0 || version == 1 || layer != 1
                    || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                i++;
                continue;
            }
            int rate = rates[version][rateIndex];
            int samples = version == 3 ? 1152 : 576;
            int bitrate = (version == 3 ? mpeg1 : mpeg2)[bitrateIndex] * 1000;
            seconds += samples / (double) rate;
            // A frame is samples / 8 * bitrate / rate bytes plus padding. At 128 kbps and 44100 Hz
            // that is 144 * 128000 / 44100 = 417 in int arithmetic, and each frame adds 1152 /
            // 44100 s.
            i += Math.max(4, samples / 8 * bitrate / rate + ((data[i + 2] >> 1) & 1));
        }
        return seconds;
    }

    /** The lessons to dub: every seeded article as a video, newest first, paged by pages and pageNum. */
    private static Reply dubbingLessons(Request req) {
        int maxId = req.intParam("maxid", 0);
        List<Store.Article> articles = new ArrayList<>();
        for (Store.Article article : Store.data().articles) {
            if (maxId <= 0 || article.id < maxId) {
                articles.add(article);
            }
        }
        articles.sort(Comparator.comparingInt((Store.Article a) -> a.id).reversed());
        List<Map<String, Object>> data = new ArrayList<>();
        for (Store.Article article : Store.page(articles, req.intParam("pages", 1), req.intParam("pageNum", 10))) {
            data.add(HeadlineEndpoints.headline(article, "meiyu",
                    "http://static.media.example/images/voa/" + article.id + ".jpg", "/2024/" + article.id + ".mp3"));
        }
        return Reply.json(Json.obj("total", articles.size(), "data", data));
    }

    private static Reply dubbings(Request req) {
        int voaId = req.intParam("voaid", 0);
        List<Map<String, Object>> rows = Store.select("dubbing", Store.where("TopicId", voaId));
        rows.sort(Comparator.comparingInt((Map<String, Object> row) -> (Integer) row.get("agreeCount")).reversed());
        int page = req.intParam("pageNumber", 1);
        int size = req.intParam("pageCounts", 10);
        return Reply.json(Json.obj("ResultCode", rows.isEmpty() ? 510 : 511, "Message", "OK", "PageNumber", page,
                "TotalPage", Math.max(1, (rows.size() + size - 1) / size), "Counts", rows.size(),
                "data", Store.page(rows, page, size)));
    }

    private static Reply publishDubbing(Request req) {
        JsonObject body = Json.GSON.fromJson(new String(req.body, java.nio.charset.StandardCharsets.UTF_8),
                JsonObject.class);
        int uid = req.intParam("userid", 0);
        int voaId = body.get("voaid").getAsInt();
        Store.Article article = Store.article(voaId);
        Map<String, Object> row = Store.insert("dubbing", Json.obj("Userid", uid,
                "UserName", body.has("username") ? body.get("username").getAsString() : String.valueOf(uid),
                "ImgSrc", UserEndpoints.NO_AVATAR, "videoUrl", "http://video.media.example/voa/" + voaId + ".mp4",
                "CreateDate", now(), "agreeCount", 0, "score", body.get("score").getAsDouble(), "TopicId", voaId,
                "Title", article != null ? article.title : "", "Title_cn", article != null ? article.titleCn : "",
                "Pic", "http://static.media.example/images/voa/" + voaId + ".jpg",
                "sound", body.get("sound").getAsString()));
        return Reply.json(Json.obj("ResultCode", 1, "Message", "OK", "ShuoShuoId", row.get("id"),
                "FilePath", row.get("videoUrl"), "AddScore", 5));
    }

    /** A thumb up (1) or taken back (-1) on a dubbing. */
    private static Reply thumb(Request req, int change) {
        synchronized (Store.class) {
            List<Map<String, Object>> rows = Store.select("dubbing", Store.where("id", req.param("id", "")));
            if (rows.isEmpty()) {
                return Reply.json(Json.obj("ResultCode", "000", "Message", "no such dubbing"));
            }
            Map<String, Object> row = rows.get(0);
            // The count never goes below 0: taking back a thumb at 0 leaves 0.
            row.put("agreeCount", Math.max(0, (Integer) row.get("agreeCount") + change));
        }
        return Reply.json(Json.obj("ResultCode", "001", "Message", "OK"));
    }

    private static Reply deleteDubbings(Request req) {
        int uid = req.intParam("userid", 0);
        int deleted = 0;
        // The ids come as a comma-separated list. A row is deleted only when its Userid equals the
        // userid parameter.
        for (String id : req.param("id", "").split(",")) {
            deleted += Store.delete("dubbing", row -> String.valueOf(row.get("id")).equals(id.trim())
                    && Integer.valueOf(uid).equals(row.get("Userid")));
        }
        return Reply.json(Json.obj("ResultCode", deleted > 0 ? "1" : "0", "Message", deleted > 0 ? "OK" : "none"));
    }

    // learning goal and results //

    private static final String[] LEVELS = {"plevel", "preadlevel", "ptalklevel", "glevel", "greadlevel",
            "gtalklevel"};

    private static Map<String, Object> goal(int uid) {
        List<Map<String, Object>> rows = Store.select("learningGoal", Store.where("uid", uid));
        if (!rows.isEmpty()) {
            return rows.get(0);
        }
        Map<String, Object> row = Json.obj("uid", uid);
        for (String level : LEVELS) {
            row.put(level, "0");
        }
        // The first read for a user inserts a row with every level set to "0", so levels can write
        // to Store too.
        return Store.insert("learningGoal", row);
    }

    private static Reply levels(Request req) {
        Map<String, Object> answer = Json.obj("result", 211, "message", "");
        synchronized (Store.class) {
            Map<String, Object> goal = goal(req.intParam("id", 0));
            for (String level : LEVELS) {
                answer.put(level, goal.get(level));
            }
        }
        return Reply.json(answer);
    }

    /** key and value name several levels, split by commas. */
    private static Reply setLevel(Request req) {
        String[] keys = req.param("key", "").split(",");
        String[] values = req.param("value", "").split(",");
        synchronized (Store.class) {
            Map<String, Object> goal = goal(req.intParam("id", 0));
            // Keys and values pair by position, as in key "plevel,glevel" with value "3,5".
            // Surplus entries in the longer list and unknown keys are dropped.
            for (int i = 0; i < keys.length && i < values.length; i++) {
                if (Arrays.asList(LEVELS).contains(keys[i].trim())) {
                    goal.put(keys[i].trim(), values[i].trim());
                }
            }
        }
        return Reply.json(Json.obj("result", "221", "message", "success"));
    }

    private static int mode(Map<String, Object> row) {
        try {
            int mode = Integer.parseInt(String.valueOf(row.get("TestMode")));
            return mode >= 0 && mode <= 4 ? mode : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int number(Object value) {
        try {
            // Decimals are truncated, so "12.7" counts as 12; an unparsable value counts as 0.
            return (int) Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int seconds(Map<String, Object> row) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // An end before the start gives 0, and so does an unparsable time.
            return (int) Math.max(0, (format.parse(String.valueOf(row.get("EndTime"))).getTime()
                    - format.parse(String.valueOf(row.get("BeginTime"))).getTime()) / 1000);
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private static Reply studySums(Request req) {
        int[] seconds = new int[5];
        int[] words = new int[5];
        int[] sentences = new int[5];
        List<List<String>> lessons = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            lessons.add(new ArrayList<>());
        }
        for (Map<String, Object> row : Store.select("studyRecord", Store.where("uid", req.intParam("uid", 0)))) {
            int mode = mode(row);
            seconds[mode] += seconds(row);
            words[mode] += number(row.get("TestWords"));
            sentences[mode] += number(row.get("TestNumber"));
            String lesson = String.valueOf(row.get("LessonId"));
            if (!lessons.get(mode).contains(lesson)) {
                lessons.get(mode).add(lesson);
            }
        }
        Map<String, Object> answer = Json.obj("result", "1", "message", "");
        for (int i = 0; i < 5; i++) {
            // Seconds become hours with one decimal: 5400 s prints "1.5".
            answer.put("studyTime_" + i, String.format(java.util.Locale.US, "%.1f", seconds[i] / 3600.0));
            answer.put("wordSum_" + i, String.valueOf(words[i]));
            answer.put("sentenceSum_" + i, String.valueOf(sentences[i]));
            answer.put("articleSum_" + i, String.valueOf(lessons.get(i).size()));
        }
        return Reply.json(answer);
    }

    private static Reply wordSums(Request req) {
        int[] words = new int[5];
        for (Map<String, Object> row : Store.select("studyRecord", Store.where("uid", req.intParam("uid", 0)))) {
            words[mode(row)] += number(row.get("TestWords"));
        }
        Map<String, Object> answer = Json.obj("result", "1", "message", "");
        for (int i = 0; i < 5; i++) {
            answer.put("wordSum_" + i, words[i]);
        }
        return Reply.json(answer);
    }

    private static Reply testSums(Request req) {
        int[] tests = new int[5];
        int[] scores = new int[5];
        for (Map<String, Object> row : Store.select("testRecord", Store.where("uid", req.intParam("uid", 0)))) {
            tests[mode(row)]++;
            scores[mode(row)] += number(row.get("Score"));
        }
        Map<String, Object> answer = Json.obj("result", "1", "message", "");
        for (int i = 0; i < 5; i++) {
            answer.put("testSum_" + i, String.valueOf(tests[i]));
            // The mean is an integer: three tests totalling 250 give 83.
            answer.put("score_" + i, String.valueOf(tests[i] == 0 ? 0 : scores[i] / tests[i]));
        }
        return Reply.json(answer);
    }

    /** The user's study time, tests and right answers, and the place of each among the users. */
    private static Reply ranks(Request req) {
        int uid = req.intParam("uid", 0);
        Map<Integer, int[]> totals = new HashMap<>();
        totals.put(uid, new int[3]);
        for (Store.User user : Store.users()) {
            totals.putIfAbsent(user.uid, new int[3]);
        }
        for (Map.Entry<Integer, int[]> entry : totals.entrySet()) {
            for (Map<String, Object> row : Store.select("studyRecord", Store.where("uid", entry.getKey()))) {
                entry.getValue()[0] += seconds(row);
            }
            for (Map<String, Object> row : Store.select("testRecord", Store.where("uid", entry.getKey()))) {
                entry.getValue()[1]++;
                if (number(row.get("Score")) > 0) {
                    entry.getValue()[2]++;
                }
            }
        }
        int[] mine = totals.get(uid);
        int[] places = {1, 1, 1};
        for (int[] theirs : totals.values()) {
            for (int i = 0; i < 3; i++) {
                // A place is one plus the number of users strictly ahead. Ties share a place, and
                // the user never counts against itself.
                if (rate(theirs, i) > rate(mine, i)) {
                    places[i]++;
                }
            }
        }
        return Reply.json(Json.obj("result", "1", "totalTime", mine[0], "totalTest", mine[1],
                "totalRate", mine[1] == 0 ? 0 : mine[2] * 100.0 / mine[1], "totalUser", totals.size(),
                "positionByTime", places[0], "positionByTest", places[1], "positionByRate", places[2],
                "WordInfo", ""));
    }

    private static double rate(int[] totals, int i) {
        return i < 2 ? totals[i] : (totals[1] == 0 ? 0 : totals[2] * 1.0 / totals[1]);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
