package standin.server;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the votes on what users wrote (protocols 61001 agree, 61002 disagree on voa.service.example): one id
 * names a text comment of an article, a published reading (a speaking work) or a course dubbing, as the store's ids
 * are one sequence. A reading or comment counts agrees and disagrees; a dubbing's thumb goes up or down.
 * Listed before the course's and the study's endpoints, whose routes of the same pattern each knew one table.
 */
final class StudyRecordsEndpoints implements Endpoints {

    @Override
    public void register(Routes routes) {
        routes.on("voa.service.example/voa/UnicomApi?protocol=61001", req -> vote(req, true));
        routes.on("voa.service.example/voa/UnicomApi?protocol=61002", req -> vote(req, false));
    }

    private static Reply vote(Request req, boolean agree) {
        String id = req.param("id", "");
        synchronized (Store.class) {
            for (String table : new String[] {"headlineComment", "headlineReading", "dubbing"}) {
                List<Map<String, Object>> rows = Store.select(table, Store.where("id", id));
                if (!rows.isEmpty()) {
                    Map<String, Object> row = rows.get(0);
                    if ("dubbing".equals(table)) {
                        row.put("agreeCount", Math.max(0, ((Number) row.get("agreeCount")).intValue() + (agree ? 1 : -1)));
                    } else {
                        String counter = agree ? "agreeCount" : "againstCount";
                        row.put(counter, ((Number) row.getOrDefault(counter, 0)).intValue() + 1);
                    }
                    return Reply.json(Json.obj("ResultCode", "001", "Message", "OK"));
                }
            }
        }
        return Reply.json(Json.obj("ResultCode", "000", "Message", "no such comment"));
    }
}
