/*
 * The handlers are bound to their route strings in register, and each one reads its request
 * parameters, reads or writes rows through Store, and answers with a map built by Json.obj or with
 * an Xml tree. The quiz, word-note, favourite and comment handlers work on the uid-keyed rows of
 * their own tables. The rank handlers first fold rows into an int array per uid, and Ranking then
 * sorts those arrays in descending order, comparing element by element. It cuts out the page given
 * by start and total and finds the asker's place from the uid parameter. Store.select returns new
 * lists that hold the stored row maps themselves, so vote's increment, done under Store's class
 * lock, changes the row that later reads see.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The study screen and what hangs off it: an article's words and quiz, the scorer of a sentence read aloud, the
 * word note, quiz records, the ranks (readers of an article, listening, reading, tests, read-aloud scores), the
 * speaking works and their votes, text comments, sentence favourites, search and the report's evaluation summary.
 * <p>
 * Tables: "headlineReading" (readings published with topic "voa", written by the headline part's handler of
 * protocol 60002), "evaluateRecord" (each scored sentence, read by the start part's record sync), "testRecord"
 * (quiz answers), "studyRecord" (listening, written by the study-record upload), "wordList" (the word note),
 * "headlineComment" (text comments), "sentenceCollect" (favourite sentences).
 * <p>
 * The scorer is not a speech engine: it judges a recording by its length against the time the sentence takes in
 * the article (or 0.35 s a word), so a word the recording reaches scores by how fully the recording covers the
 * sentence, and a word it doesn't reach scores 0.
 */
final class StudyEndpoints implements Endpoints {

    private static final String APPS = "apps.service.example";
    private static final String DAXUE = "daxue.service.example";
    private static final String VOA = "voa.service.example";
    private static final String WORD = "word.service.example";
    private static final String AI = "ai.service.example";
    private static final String CMS = "cms.service.example";

    @Override
    public void register(Routes routes) {
        routes.on(APPS + "/zaldenix/textExamApi.jsp", StudyEndpoints::wordsAndQuiz);
        routes.on("eval.example/test/eval/", StudyEndpoints::score);
        routes.on(WORD + "/words/wordListService.jsp", StudyEndpoints::noteWords);
        routes.on(WORD + "/words/updateWord.jsp?mod=delete", StudyEndpoints::deleteNoteWords);
        routes.on(DAXUE + "/ecollege/updateTestRecordNew.jsp", StudyEndpoints::testRecords);
        routes.on(DAXUE + "/ecollege/getTopicRanking.jsp?topic=voa", StudyEndpoints::speakRank);
        routes.on(DAXUE + "/ecollege/getStudyRanking.jsp", StudyEndpoints::studyRank);
        routes.on(DAXUE + "/ecollege/getTestRanking.jsp", StudyEndpoints::testRank);
        routes.on(CMS + "/newsApi/getNewsRanking.jsp", StudyEndpoints::readRank);
        routes.on(VOA + "/voa/getWorksByUserId.jsp?topic=voa", StudyEndpoints::works);
        routes.on(VOA + "/voa/UnicomApi?protocol=60001", StudyEndpoints::oral);
        routes.on(VOA + "/voa/UnicomApi?protocol=61001", req -> vote(req, "agreeCount"));
        routes.on(VOA + "/voa/UnicomApi?protocol=61002", req -> vote(req, "againstCount"));
        routes.on(VOA + "/voa/UnicomApi?protocol=70001", req -> Reply.json(Json.obj("ResultCode", 701,
                "total", 0, "data", new ArrayList<>())));
        routes.on(DAXUE + "/appApi/UnicomApi?protocol=60003", StudyEndpoints::sendComment);
        routes.on(AI + "/test/translate/", StudyEndpoints::translate);
        routes.on(AI + "/management/getHomePage.jsp", StudyEndpoints::evaluateSummary);
        routes.on(AI + "/management/getDetailInfo.jsp", StudyEndpoints::evaluateDetail);
        routes.on(CMS + "/dataapi/jsp/getCollect.jsp", StudyEndpoints::sentenceFavours);
        routes.on(APPS + "/zaldenix/updateCollect.jsp", StudyEndpoints::updateSentenceFavour);
        routes.on(APPS + "/voa/recommend.jsp", StudyEndpoints::hotWords);
        routes.on(APPS + "/voa/recommendByKeyword.jsp", StudyEndpoints::keywordArticles);
        routes.on(APPS + "/zaldenix/searchApiNew.jsp", StudyEndpoints::search);
    }

    // ---- words, quiz and the scorer

    /** Words of the article from the word list, and its questions as choice questions (type 1, answer A-D). */
    private static Reply wordsAndQuiz(Request req) {
        Store.Article article = Store.article(req.intParam("voaid", 0));
        List<Map<String, Object>> words = new ArrayList<>();
        List<Map<String, Object>> exams = new ArrayList<>();
        if (article != null) {
            for (int i = 0; i < article.words.size(); i++) {
                Store.Word word = Store.word(article.words.get(i));
                words.add(Json.obj("words", article.words.get(i), "def", word == null ? "" : word.def,
                        "IndexId", i + 1));
            }
            for (int i = 0; i < article.questions.size(); i++) {
                Store.Question q = article.questions.get(i);
                Map<String, Object> exam = Json.obj("Question", q.question, "TestType", "1", "IndexId", i + 1,
                        "Answer", String.valueOf((char) ('A' + q.right)));
                for (int a = 0; a < 4; a++) {
                    exam.put("Answer" + (a + 1), a < q.answers.size() ? q.answers.get(a) : "");
                }
                exams.add(exam);
            }
        }
        return Reply.json(Json.obj("total", String.valueOf(words.size() + exams.size()), "voawords", words,
                "voaexam", exams));
    }

    private static Reply score(Request req) {
        String sentence = req.param("sentence", "").trim();
        Request.Part file = req.anyFile();
        if (sentence.isEmpty() || file == null) {
            return Reply.json(Json.obj("result", "0", "message", "no sentence or no recording"));
        }
        String[] words = sentence.split("\\s+");
        double expected = words.length * 0.35;
        Store.Article article = Store.article(req.intParam("newsId", 0));
        int index = req.intParam("IdIndex", 0);
        if (article != null) {
            for (Store.Sentence s : article.sentences) {
                if (s.en.trim().equals(sentence)) {
                    expected = s.end - s.start;
                }
            }
        }
        double coverage = Math.min(1.0, mp3Seconds(file.bytes) / Math.max(expected, 0.1));
        List<Map<String, Object>> scores = new ArrayList<>();
        double sum = 0;
        for (int i = 0; i < words.length; i++) {
            double reached = (i + 1.0) / words.length <= coverage + 1e-9 ? 1 : 0;
            double score = Math.round(reached * 5 * coverage * 10) / 10.0;
            sum += score;
            scores.add(Json.obj("content", words[i], "score", score));
        }
        double total = Math.round(sum / words.length * 10) / 10.0;
        Map<String, Object> record = Store.insert("evaluateRecord", Json.obj("uid", req.param("userId", "0"),
                "userid", req.intParam("userId", 0), "newsid", req.intParam("newsId", 0), "sentence", sentence,
                "score", (int) Math.round(total * 20), "idindex", index, "paraid", req.intParam("paraId", 0),
                "newstype", req.param("type", ""), "createTime", now()));
        String url = "voice/" + record.get("id") + ".mp3";
        record.put("url", url);
        return Reply.json(Json.obj("result", "1", "message", "OK", "data", Json.obj("word_count", words.length,
                "total_score", total, "sentence", sentence, "URL", url, "words", scores)));
    }

    /** Length of an MPEG audio stream from its frame headers (a frame holds 1152 samples). */
    static double mp3Seconds(byte[] mp3) {
        int[] rates = {44100, 48000, 32000};
        int[] kbps = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        int[] kbps2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
        double seconds = 0;
        int i = 0;
        while (i + 4 <= mp3.length) {
            int b1 = mp3[i + 1] & 0xFF, b2 = mp3[i + 2] & 0xFF;
            if ((mp3[i] & 0xFF) != 0xFF || (b1 & 0xE0) != 0xE0 || (b2 >> 4) == 15 || (b2 >> 4) == 0
                    || ((b2 >> 2) & 3) == 3) {
                i++;
                continue;
            }
            int version = (b1 >> 3) & 3;
            int rate = rates[(b2 >> 2) & 3] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            boolean mpeg1 = version == 3;
            int samples = mpeg1 ? 1152 : 576;
            int bitrate = (mpeg1 ? kbps : kbps2)[b2 >> 4] * 1000;
            int size = samples / 8 * bitrate / rate + ((b2 >> 1) & 1);
            seconds += (double) samples / rate;
            i += Math.max(size, 4);
        }
        return seconds;
    }

    // ---- word note

    private static Reply noteWords(Request req) {
        String uid = req.param("u", "0");
        List<Map<String, Object>> rows = Store.select("wordList", Store.where("uid", uid));
        int size = Math.max(1, req.intParam("pageCounts", 20));
        int page = req.intParam("pageNumber", 1);
        Xml xml = new Xml("response").el("counts", rows.size())
                .el("lastPage", Math.max(1, (rows.size() + size - 1) / size));
        for (Map<String, Object> row : Store.page(rows, page, size)) {
            String word = String.valueOf(row.get("word"));
            Store.Word known = Store.word(word);
            xml.open("row").el("Word", word)
                    .el("Audio", "http://static.media.example/words/" + word + ".mp3")
                    .el("Pron", known == null ? "" : known.pron)
                    .el("Def", known == null ? "" : known.def).close();
        }
        return Reply.xml(xml);
    }

    private static Reply deleteNoteWords(Request req) {
        String uid = req.param("userId", "0");
        for (String word : req.param("word", "").split(",")) {
            Store.delete("wordList", row -> uid.equals(row.get("uid")) && word.trim().equals(row.get("word")));
        }
        return Reply.xml(new Xml("response").el("result", 1));
    }

    // ---- quiz records

    private static Reply testRecords(Request req) throws Exception {
        String uid = req.param("uid", "0");
        String json = URLDecoder.decode(req.param("jsonStr", "{}"), StandardCharsets.UTF_8.name());
        JsonArray list = JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("datalist");
        for (JsonElement element : list == null ? new JsonArray() : list) {
            JsonObject record = element.getAsJsonObject();
            Store.delete("testRecord", row -> uid.equals(row.get("uid"))
                    && text(record, "LessonId").equals(String.valueOf(row.get("LessonId")))
                    && text(record, "TestNumber").equals(String.valueOf(row.get("TestNumber"))));
            Store.insert("testRecord", Json.obj("uid", uid, "LessonId", record.get("LessonId").getAsInt(),
                    "TestNumber", record.get("TestNumber").getAsInt(), "BeginTime", text(record, "BeginTime"),
                    "UpdateTime", now(), "TestTime", text(record, "TestTime"),
                    "UserAnswer", text(record, "UserAnswer"), "RightAnswer", text(record, "RightAnswer"),
                    "AnswerResut", record.has("AnswerResut") ? record.get("AnswerResut").getAsInt() : 0,
                    "testindex", record.get("TestNumber").getAsInt(), "TestWords", 0, "AppName", "voa",
                    "AppId", req.param("appId", "")));
        }
        return Reply.json(Json.obj("result", 1, "jifen", 0, "message", "OK"));
    }

    // ---- ranks

    /** Readers of the voa articles (of one article, or of all with topicid 0) by their summed scores. */
    private static Reply speakRank(Request req) {
        String id = req.param("topicid", "0");
        String type = req.param("shuoshuotype");
        Map<String, int[]> byUser = new LinkedHashMap<>();
        for (Map<String, Object> row : readings(r -> ("0".equals(id) || id.equals(String.valueOf(r.get("voaid"))))
                && (type == null ? "2".equals(r.get("shuoshuotype")) : type.equals(r.get("shuoshuotype"))))) {
            int[] sum = byUser.computeIfAbsent(String.valueOf(row.get("uid")), k -> new int[2]);
            sum[0] += ((Number) row.get("score")).intValue();
            sum[1]++;
        }
        Ranking ranking = new Ranking(req, byUser);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map.Entry<String, int[]> e : ranking.page) {
            data.add(Json.obj("uid", Integer.parseInt(e.getKey()), "name", userName(e.getKey()), "imgSrc", "",
                    "scores", e.getValue()[0], "count", e.getValue()[1], "ranking", ranking.rankOf(e.getKey()),
                    "vip", "0"));
        }
        int[] mine = ranking.mine();
        return Reply.json(Json.obj("result", 1, "message", "Success", "myid", ranking.uidNumber(),
                "myname", userName(ranking.uid), "myimgSrc", "", "myranking", ranking.myRank(), "mycount", mine[1],
                "myscores", mine[0], "vip", "0", "data", data));
    }

    /** Listening: seconds, words and articles of the study records. */
    private static Reply studyRank(Request req) {
        Map<String, int[]> byUser = studyTotals();
        Ranking ranking = new Ranking(req, byUser);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map.Entry<String, int[]> e : ranking.page) {
            data.add(Json.obj("uid", Integer.parseInt(e.getKey()), "name", userName(e.getKey()), "imgSrc", "",
                    "totalTime", e.getValue()[0], "totalWord", e.getValue()[1], "totalEssay", e.getValue()[2],
                    "ranking", ranking.rankOf(e.getKey()), "sort", ranking.rankOf(e.getKey())));
        }
        int[] mine = ranking.mine();
        return Reply.json(Json.obj("result", 1, "message", "Success", "myid", ranking.uidNumber(),
                "myname", userName(ranking.uid), "myimgSrc", "", "myranking", ranking.myRank(),
                "totalTime", mine[0], "totalWord", mine[1], "totalEssay", mine.length > 2 ? mine[2] : 0, "data", data));
    }

    /** Reading: words and articles of the study records, and words a minute. */
    private static Reply readRank(Request req) {
        Map<String, int[]> byWords = new LinkedHashMap<>();
        for (Map.Entry<String, int[]> e : studyTotals().entrySet()) {
            int[] t = e.getValue();
            byWords.put(e.getKey(), new int[]{t[1], t[2], t[0] > 0 ? t[1] * 60 / t[0] : 0});
        }
        Ranking ranking = new Ranking(req, byWords);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map.Entry<String, int[]> e : ranking.page) {
            data.add(Json.obj("uid", Integer.parseInt(e.getKey()), "name", userName(e.getKey()), "imgSrc", "",
                    "words", e.getValue()[0], "cnt", e.getValue()[1], "wpm", e.getValue()[2],
                    "ranking", ranking.rankOf(e.getKey()), "sort", ranking.rankOf(e.getKey())));
        }
        int[] mine = ranking.mine();
        return Reply.json(Json.obj("result", 1, "message", "Success", "myid", ranking.uidNumber(),
                "myname", userName(ranking.uid), "myimgSrc", "", "myranking", ranking.myRank(),
                "mywords", mine[0], "mycnt", mine.length > 1 ? mine[1] : 0, "mywpm", mine.length > 2 ? mine[2] : 0,
                "data", data));
    }

    /** Tests: right answers, then answered questions. */
    private static Reply testRank(Request req) {
        Map<String, int[]> byUser = new LinkedHashMap<>();
        for (Map<String, Object> row : Store.select("testRecord", r -> true)) {
            int[] sum = byUser.computeIfAbsent(String.valueOf(row.get("uid")), k -> new int[2]);
            sum[0] += ((Number) row.get("AnswerResut")).intValue();
            sum[1]++;
        }
        Ranking ranking = new Ranking(req, byUser);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map.Entry<String, int[]> e : ranking.page) {
            data.add(Json.obj("uid", Integer.parseInt(e.getKey()), "name", userName(e.getKey()), "imgSrc", "",
                    "totalRight", e.getValue()[0], "totalTest", e.getValue()[1],
                    "ranking", ranking.rankOf(e.getKey()), "sort", ranking.rankOf(e.getKey())));
        }
        int[] mine = ranking.mine();
        return Reply.json(Json.obj("result", 1, "message", "Success", "myid", ranking.uidNumber(),
                "myname", userName(ranking.uid), "myimgSrc", "", "myranking", ranking.myRank(),
                "totalRight", mine[0], "totalTest", mine.length > 1 ? mine[1] : 0, "data", data));
    }

    /** By user: seconds listened, words of the articles finished, articles finished. */
    private static Map<String, int[]> studyTotals() {
        Map<String, int[]> byUser = new LinkedHashMap<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        for (Map<String, Object> row : Store.select("studyRecord", r -> true)) {
            int[] sum = byUser.computeIfAbsent(String.valueOf(row.get("uid")), k -> new int[3]);
            try {
                sum[0] += (int) Math.max(0, (format.parse(String.valueOf(row.get("EndTime"))).getTime()
                        - format.parse(String.valueOf(row.get("BeginTime"))).getTime()) / 1000);
            } catch (Exception e) {
                // a record without times adds no time
            }
            if ("1".equals(String.valueOf(row.get("EndFlg")))) {
                sum[1] += Integer.parseInt(String.valueOf(row.getOrDefault("TestWords", "0")).trim().isEmpty()
                        ? "0" : String.valueOf(row.getOrDefault("TestWords", "0")).trim());
                sum[2]++;
            }
        }
        return byUser;
    }

    /** Users ordered by their first total, then the next ones; the page asked for and the asker's place. */
    private static final class Ranking {
        final String uid;
        final List<Map.Entry<String, int[]>> order;
        final List<Map.Entry<String, int[]>> page = new ArrayList<>();

        Ranking(Request req, Map<String, int[]> byUser) {
            uid = req.param("uid", "0");
            order = new ArrayList<>(byUser.entrySet());
            order.sort((a, b) -> {
                for (int i = 0; i < a.getValue().length; i++) {
                    if (a.getValue()[i] != b.getValue()[i]) {
                        return b.getValue()[i] - a.getValue()[i];
                    }
                }
                return 0;
            });
            int start = Math.max(req.intParam("start", 0), 0);
            int total = req.intParam("total", 10);
            for (int i = start; i < order.size() && page.size() < total; i++) {
                page.add(order.get(i));
            }
        }

        int rankOf(String user) {
            for (int i = 0; i < order.size(); i++) {
                if (order.get(i).getKey().equals(user)) {
                    return i + 1;
                }
            }
            return 0;
        }

        int myRank() {
            return rankOf(uid);
        }

        int[] mine() {
            for (Map.Entry<String, int[]> e : order) {
                if (e.getKey().equals(uid)) {
                    return e.getValue();
                }
            }
            return new int[3];
        }

        int uidNumber() {
            try {
                return Integer.parseInt(uid);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    // ---- speaking works, votes, the oral list

    private static List<Map<String, Object>> readings(Predicate<Map<String, Object>> test) {
        return Store.select("headlineReading", r -> "voa".equals(r.get("topic")) && test.test(r));
    }

    private static Map<String, Object> work(Map<String, Object> row) {
        Store.Article article = Store.article(Integer.parseInt(String.valueOf(row.get("voaid"))));
        String uid = String.valueOf(row.get("uid"));
        return Json.obj("id", row.get("id"), "TopicId", Integer.parseInt(String.valueOf(row.get("voaid"))),
                "topicid", Integer.parseInt(String.valueOf(row.get("voaid"))),
                "title", article == null ? "" : article.title, "TopicCategory", "voa",
                "paraid", Integer.parseInt(String.valueOf(row.get("paraid"))),
                "IdIndex", Integer.parseInt(String.valueOf(row.get("idIndex"))),
                "idIndex", Integer.parseInt(String.valueOf(row.get("idIndex"))),
                "ShuoShuoType", String.valueOf(row.get("shuoshuotype")), "ShuoShuo", row.get("content"),
                "score", row.get("score"), "agreeCount", row.getOrDefault("agreeCount", 0),
                "againstCount", row.getOrDefault("againstCount", 0), "CreateDate", row.get("CreateDate"),
                "Userid", Integer.parseInt(uid), "UserName", userName(uid), "vip", "0", "ImgSrc", "");
    }

    private static Reply works(Request req) {
        String uid = req.param("uid", "0");
        String id = req.param("topicId");
        String types = req.param("shuoshuoType", "");
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> row : readings(r -> uid.equals(r.get("uid"))
                && (id == null || id.equals(String.valueOf(r.get("voaid"))))
                && (types.isEmpty() || types.contains(String.valueOf(r.get("shuoshuotype")))))) {
            data.add(work(row));
        }
        return Reply.json(Json.obj("result", true, "message", "OK", "count", data.size(), "data", data));
    }

    /** Works of all users, newest first; selflg 1 gives the asker's own. */
    private static Reply oral(Request req) {
        String uid = req.param("userid", "0");
        boolean own = req.intParam("selflg", 0) == 1;
        List<Map<String, Object>> all = readings(r -> !own || uid.equals(r.get("uid")));
        java.util.Collections.reverse(all);
        int page = req.intParam("pageNumber", 1);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> row : Store.page(all, page, req.intParam("pageCounts", 10))) {
            data.add(work(row));
        }
        return Reply.json(Json.obj("ResultCode", data.isEmpty() ? "510" : "511", "Message", "OK",
                "Counts", all.size(), "PageNumber", page, "data", data));
    }

    private static Reply vote(Request req, String counter) {
        List<Map<String, Object>> rows = Store.select("headlineReading", Store.where("id", req.param("id")));
        if (rows.isEmpty()) {
            return Reply.json(Json.obj("ResultCode", "000", "Message", "no such work"));
        }
        synchronized (Store.class) {
            Map<String, Object> row = rows.get(0);
            row.put(counter, ((Number) row.getOrDefault(counter, 0)).intValue() + 1);
        }
        return Reply.json(Json.obj("ResultCode", "001", "Message", "OK"));
    }

    // ---- comments and translation

    private static Reply sendComment(Request req) throws Exception {
        String uid = req.param("userid", "0");
        // the app encodes the text twice, the query string decodes it once
        String content = URLDecoder.decode(URLDecoder.decode(req.param("content", ""),
                StandardCharsets.UTF_8.name()), StandardCharsets.UTF_8.name());
        if (content.trim().isEmpty()) {
            return Reply.json(Json.obj("ResultCode", 500, "Message", "empty comment"));
        }
        Map<String, Object> row = Store.insert("headlineComment", Json.obj("voaid", req.param("voaid", ""),
                "Userid", uid, "UserName", userName(uid), "ImgSrc", "", "ShuoShuo", content, "ShuoShuoType", "0",
                "CreateDate", now(), "agreeCount", 0, "againstCount", 0, "backId", "0",
                "TopicId", req.intParam("voaid", 0), "Title", ""));
        return Reply.json(Json.obj("ResultCode", 501, "Message", "OK", "ShuoShuodId", row.get("id"),
                "AddScore", 1, "FilePath", ""));
    }

    /** A sentence of the articles in the other language; any other text has no translation here. */
    private static Reply translate(Request req) {
        String text = req.param("sentence", "").trim();
        for (Store.Article article : Store.data().articles) {
            for (Store.Sentence s : article.sentences) {
                if (s.en.trim().equalsIgnoreCase(text)) {
                    return Reply.json(Json.obj("result", "1", "message", "OK", "sen", s.cn));
                }
                if (s.cn.trim().equals(text)) {
                    return Reply.json(Json.obj("result", "1", "message", "OK", "sen", s.en));
                }
            }
        }
        return Reply.json(Json.obj("result", "0", "message", "no translation"));
    }

    // ---- the report's read-aloud summary and details

    private static Reply evaluateSummary(Request req) {
        String uid = req.param("userId", "0");
        Map<String, int[]> byUser = new LinkedHashMap<>();
        for (Map<String, Object> row : Store.select("evaluateRecord", r -> true)) {
            int[] sum = byUser.computeIfAbsent(String.valueOf(row.get("uid")), k -> new int[2]);
            sum[0] += ((Number) row.get("score")).intValue();
            sum[1]++;
        }
        int[] mine = byUser.getOrDefault(uid, new int[2]);
        int average = mine[1] == 0 ? 0 : mine[0] / mine[1];
        int rank = 1;
        for (int[] other : byUser.values()) {
            if (other[1] > 0 && other[0] / other[1] > average) {
                rank++;
            }
        }
        return Reply.json(Json.obj("result", "200", "total", mine[1], "rankNum", mine[1] == 0 ? 0 : rank,
                "avg", average));
    }

    /** Scored sentences, newest first, older than lastId. */
    private static Reply evaluateDetail(Request req) {
        String uid = req.param("userId", "0");
        int lastId = req.intParam("lastId", Integer.MAX_VALUE);
        List<Map<String, Object>> rows = Store.select("evaluateRecord", r -> uid.equals(r.get("uid"))
                && ((Number) r.get("id")).intValue() < (lastId <= 0 ? Integer.MAX_VALUE : lastId));
        java.util.Collections.reverse(rows);
        return Reply.json(Json.obj("result", "200", "data", Store.page(rows, 1, req.intParam("pageCounts", 20))));
    }

    // ---- favourite sentences

    private static Reply sentenceFavours(Request req) {
        String uid = req.param("userId", "0");
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> row : Store.select("sentenceCollect", Store.where("uid", uid))) {
            Store.Article article = Store.article(Integer.parseInt(String.valueOf(row.get("voaId"))));
            if (article == null) {
                continue;
            }
            double start = Double.parseDouble(String.valueOf(row.get("start")));
            for (Store.Sentence s : article.sentences) {
                if (Math.abs(s.start - start) < 0.01) {
                    Map<String, Object> item = NewsEndpoints.title(article);
                    item.put("Id", article.id);
                    item.put("Sentence", s.en);
                    item.put("titlecn", s.cn);
                    item.put("SentenceId", s.start);
                    item.put("endTime", s.end);
                    item.put("Type", "voa");
                    item.put("soundsentence", "");
                    item.put("CollectDate", row.get("date"));
                    data.add(item);
                }
            }
        }
        return Reply.json(Json.obj("result", 1, "message", "OK", "total", data.size(), "data", data));
    }

    private static Reply updateSentenceFavour(Request req) {
        String uid = req.param("userId", "0");
        String id = req.param("voaId", "");
        String start = req.param("sentenceId", "0");
        String action = req.param("type", "");
        Store.delete("sentenceCollect", row -> uid.equals(row.get("uid")) && id.equals(row.get("voaId"))
                && Double.parseDouble(start) == Double.parseDouble(String.valueOf(row.get("start"))));
        if ("insert".equals(action)) {
            Store.insert("sentenceCollect", Json.obj("uid", uid, "voaId", id, "start", start, "date", now()));
        }
        return Reply.xml(new Xml("response").el("result", 1).el("msg", "Success").el("topic", "voa")
                .el("type", action));
    }

    // ---- search

    /** The words of the word list that the articles use. */
    private static Reply hotWords(Request req) {
        List<String> words = new ArrayList<>();
        for (Store.Article article : Store.data().articles) {
            for (String word : article.words) {
                if (!words.contains(word)) {
                    words.add(word);
                }
            }
        }
        return Reply.json(Json.obj("result", "200", "message", "OK", "data", words));
    }

    private static Reply keywordArticles(Request req) {
        String key = req.param("keyword", "").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Store.Article article : Store.data().articles) {
            if (!key.isEmpty() && (article.words.contains(key) || article.title.toLowerCase(Locale.ROOT).contains(key))) {
                data.add(searchTitle(article));
            }
        }
        return Reply.json(Json.obj("result", "200", "message", "OK", "data", data));
    }

    /** Titles and sentences that hold the key, paged; flg 0 gives both and the word, 1 titles, 2 sentences. */
    private static Reply search(Request req) {
        String key = req.param("key", "").trim().toLowerCase(Locale.ROOT);
        int flg = req.intParam("flg", 0);
        int page = req.intParam("pages", 1);
        int size = req.intParam("pageNum", 10);
        List<Map<String, Object>> titles = new ArrayList<>();
        List<Map<String, Object>> sentences = new ArrayList<>();
        for (Store.Article article : Store.data().articles) {
            if (!key.isEmpty() && (article.title.toLowerCase(Locale.ROOT).contains(key) || article.titleCn.contains(key))) {
                titles.add(searchTitle(article));
            }
            for (int i = 0; i < article.sentences.size(); i++) {
                Store.Sentence s = article.sentences.get(i);
                if (!key.isEmpty() && (s.en.toLowerCase(Locale.ROOT).contains(key) || s.cn.contains(key))) {
                    sentences.add(Json.obj("VoaId", article.id, "IdIndex", 1, "ParaId", i + 1, "Sentence", s.en,
                            "Sentence_cn", s.cn, "Timing", s.start, "EndTiming", s.end,
                            "SoundText", "http://static.example/sounds/voa/2024/" + article.id + ".mp3"));
                }
            }
        }
        Map<String, Object> reply = Json.obj("titleToal", titles.size(), "textToal", sentences.size(),
                "titleData", flg == 2 ? new ArrayList<>() : Store.page(titles, page, size),
                "textData", flg == 1 ? new ArrayList<>() : Store.page(sentences, page, size));
        Store.Word word = Store.word(key);
        if (flg == 0 && word != null) {
            reply.put("English", true);
            reply.put("WordId", String.valueOf(Store.data().words.indexOf(word) + 1));
            reply.put("Word", word.word);
            reply.put("def", word.def);
            reply.put("ph_en", word.pron);
            reply.put("ph_am", word.pronUs);
            reply.put("ph_en_mp3", "http://static.media.example/words/" + word.word + ".mp3");
            reply.put("ph_am_mp3", "http://static.media.example/words/" + word.word + ".mp3");
        }
        return Reply.json(reply);
    }

    private static Map<String, Object> searchTitle(Store.Article article) {
        return Json.obj("VoaId", article.id, "Title", article.title, "Title_Cn", article.titleCn,
                "CreateTime", article.time, "Category", article.category,
                "Sound", "http://static.example/sounds/voa/2024/" + article.id + ".mp3",
                "Pic", "http://static.media.example/images/voa/" + article.id + ".jpg",
                "ReadCount", article.readCount);
    }

    // ---- helpers

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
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
}
