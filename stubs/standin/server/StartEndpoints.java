package standin.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the app asks at its start: the splash, banner and stream ad entries (none: an empty list), and, for a
 * signed-in user, the study, test and reading-score records to synchronize and the study time of the me tab.
 * The records are the rows of tables "studyRecord", "testRecord" and "evaluateRecord" (each row holds the
 * record's fields by the names the app reads, and the user's "uid"), which the study part's uploads write.
 */
final class StartEndpoints implements Endpoints {

    @Override
    public void register(Routes routes) {
        routes.on("/getAdEntryAll.jsp", req -> Reply.json(new Object[0]));
        routes.on("/ecollege/getStudyRecordByTestMode.jsp", req -> records(req, "studyRecord"));
        routes.on("/ecollege/getTestRecordDetail.jsp", req -> records(req, "testRecord"));
        routes.on("/management/getVoaTestRecord.jsp", req -> {
            List<Map<String, Object>> rows = Store.select("evaluateRecord", Store.where("uid", req.param("userId")));
            return Reply.json(Json.obj("result", 1, "size", rows.size(), "data", rows));
        });
        routes.on("/ecollege/getMyTime.jsp", StartEndpoints::studyTime);
    }

    private static Reply records(Request req, String table) {
        List<Map<String, Object>> rows = Store.select(table, Store.where("uid", req.param("uid")));
        return Reply.json(Json.obj("result", "1", "message", "", "data",
                Store.page(rows, req.intParam("Pageth", 1), req.intParam("NumPerPage", 0))));
    }

    /** Seconds studied and days studied, from the study records; rank among the users by seconds. */
    private static Reply studyTime(Request req) {
        String uid = req.param("uid", "");
        int seconds = 0;
        Set<String> days = new HashSet<>();
        for (Map<String, Object> row : Store.select("studyRecord", Store.where("uid", uid))) {
            seconds += seconds(row);
            days.add(String.valueOf(row.get("BeginTime")).split(" ")[0]);
        }
        int ranking = 1;
        for (Store.User user : Store.users()) {
            int theirs = 0;
            for (Map<String, Object> row : Store.select("studyRecord", Store.where("uid", user.uid))) {
                theirs += seconds(row);
            }
            if (theirs > seconds) {
                ranking++;
            }
        }
        return Reply.json(Json.obj("result", 1, "totalTime", seconds, "totalDaysTime", seconds,
                "totalDays", days.size(), "totalWord", 0, "totalWords", 0, "totalUser", Store.users().size(),
                "ranking", ranking, "sentence", "", "shareId", ""));
    }

    private static int seconds(Map<String, Object> row) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long begin = format.parse(String.valueOf(row.get("BeginTime"))).getTime();
            long end = format.parse(String.valueOf(row.get("EndTime"))).getTime();
            return (int) Math.max(0, (end - begin) / 1000);
        } catch (ParseException e) {
            return 0;
        }
    }
}
