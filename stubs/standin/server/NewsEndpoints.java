/*
 * Serves the news tab from Store's data: titles keeps articles of the asked category (any when
 * parentID is 0) whose id is below maxid (any when maxid is 0 or less), sorts them by id
 * descending and pages them; title looks up one article by voaId or voaid; detail lists its
 * sentences, numbered from 1, with timings and both texts.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The news tab: titles by category (parentID, 0 for all) paged by maxid (older than that id) and pages/pageNum,
 * newest first; one title; an article's sentences with their timings and Chinese lines.
 */
final class NewsEndpoints implements Endpoints {

    @Override
    public void register(Routes routes) {
        routes.on("/zaldenix/titleVideoApi3.jsp", NewsEndpoints::titles);
        routes.on("/zaldenix/titleOneApi.jsp", NewsEndpoints::title);
        routes.on("/zaldenix/textNewApi.jsp", NewsEndpoints::detail);
    }

    private static Reply titles(Request req) {
        int maxId = req.intParam("maxid", 0);
        int category = req.intParam("parentID", 0);
        List<Store.Article> articles = new ArrayList<>();
        for (Store.Article article : Store.data().articles) {
            if ((category == 0 || article.category == category) && (maxId <= 0 || article.id < maxId)) {
                articles.add(article);
            }
        }
        articles.sort(Comparator.comparingInt((Store.Article a) -> a.id).reversed());
        List<Map<String, Object>> data = new ArrayList<>();
        for (Store.Article article : Store.page(articles, req.intParam("pages", 1), req.intParam("pageNum", 10))) {
            data.add(title(article));
        }
        return Reply.json(Json.obj("result", 1, "message", "", "total", articles.size(), "data", data));
    }

    private static Reply title(Request req) {
        Store.Article article = Store.article(req.intParam("voaId", req.intParam("voaid", 0)));
        List<Map<String, Object>> data = new ArrayList<>();
        if (article != null) {
            data.add(title(article));
        }
        return Reply.json(Json.obj("total", data.size(), "data", data));
    }

    private static Reply detail(Request req) {
        Store.Article article = Store.article(req.intParam("voaid", 0));
        if (article == null) {
            return Reply.json(Json.obj("result", 0, "message", "no such article", "total", 0, "data", new ArrayList<>()));
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < article.sentences.size(); i++) {
            Store.Sentence sentence = article.sentences.get(i);
            data.add(Json.obj("ParaId", String.valueOf(i + 1), "IdIndex", "1",
                    "Timing", sentence.start, "EndTiming", sentence.end,
                    "Sentence", sentence.en, "sentence_cn", sentence.cn, "ImgPath", "", "ImgWords", ""));
        }
        return Reply.json(Json.obj("result", 1, "message", "", "total", data.size(), "data", data));
    }

    static Map<String, Object> title(Store.Article article) {
        return Json.obj("VoaId", article.id, "Title", article.title, "Title_cn", article.titleCn,
                "DescCn", article.descCn, "Category", article.category,
                "Sound", "2024/" + article.id + ".mp3", "Url", "",
                "Pic", "http://static.media.example/images/voa/" + article.id + ".jpg",
                "CreatTime", article.time, "ReadCount", article.readCount, "HotFlg", "0",
                "Texts", article.sentences.size());
    }
}
