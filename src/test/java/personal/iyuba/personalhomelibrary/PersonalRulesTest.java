/*
 * Parses fixed JSON answers with Gson into the library's response types and checks what each
 * parse() yields or refuses, with no screen or server. parse() is read through blockingGet, so a
 * refusal shows as a RuntimeException, which refused() turns into true. The doing tests build
 * DataBean objects by hand with doing() and check which of title and body getMessage and
 * getShareTitle return for each idtype.
 */
package personal.iyuba.personalhomelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.DoingsNewInfo;
import personal.zaldenix.personalhomelibrary.data.model.MessageBean;
import personal.zaldenix.personalhomelibrary.data.remote.AiResponse;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;

/** The rules the jobs rest on: how answers are read (and refused), and what a doing shows. */
@RunWith(RobolectricTestRunner.class)
public class PersonalRulesTest {

    /**
     * Gson keeps no state between fromJson calls, so one instance serves every test.
     */
    private final Gson gson = new Gson();

    @Test
    public void followAnswersTellNewFromAlreadyAndRefuseOthers() {
        // result 500 reads as a new follow: first is false and second carries jiFen, here 2.
        // result 502 gives first true, and 501 is refused.
        Pair<Boolean, Integer> followed = gson.fromJson("{\"result\":500,\"jiFen\":2}", CnApiResponse.Follow.class)
                .parse().blockingGet();
        assertFalse(followed.first);
        assertEquals(2, (int) followed.second);
        assertTrue(gson.fromJson("{\"result\":502}", CnApiResponse.Follow.class).parse().blockingGet().first);
        assertTrue(refused(() -> gson.fromJson("{\"result\":501}", CnApiResponse.Follow.class).parse().blockingGet()));
    }

    @Test
    public void doingsAnswersGiveEmptyListsCarryTheAdminFlagAndRefuseOthers() {
        // result 391 with zero counts gives an empty list rather than an error. 392 gives the data
        // rows, with the answer-level isAdmin string "1" copied onto the row as the int 1. 390 is
        // refused.
        assertTrue(gson.fromJson("{\"result\":391,\"counts\":0}", CnApiResponse.GetNewDoings.class).parse()
                .blockingGet().isEmpty());
        List<DoingsNewInfo.DataBean> doings = gson.fromJson("{\"result\":392,\"counts\":1,\"isAdmin\":\"1\","
                + "\"data\":[{\"id\":\"5\",\"idtype\":\"uid\",\"title\":\"hi\"}]}", CnApiResponse.GetNewDoings.class)
                .parse().blockingGet();
        assertEquals(1, doings.get(0).isAdmin);
        assertTrue(refused(() -> gson.fromJson("{\"result\":390}", CnApiResponse.GetNewDoings.class).parse().blockingGet()));
    }

    @Test
    public void aDoingShowsTheTextItsKindKeeps() {
        // uid keeps the title, and picid uses the body instead. feedid keeps what follows the
        // first full-width colon, so reader：nice read gives nice read, and a：b：c gives b：c as the
        // share title. voa with no colon keeps the title whole.
        assertEquals("plain text", doing("uid", "plain text", "body").getMessage());
        assertEquals("caption", doing("picid", "ignored", "caption").getMessage());
        assertEquals("nice read", doing("feedid", "reader：nice read", "the article").getMessage());
        assertEquals("no colon", doing("voa", "no colon", "the article").getMessage());
        assertEquals("b：c", doing("feedid", "a：b：c", "the article").getShareTitle());
    }

    @Test
    public void chatAnswersKeepTheServersErrorButNotAnEmptyQuery() throws Exception {
        // result 1 with the empty-query message gives an empty data list. result 0 keeps the
        // server's message and userstats -1 in a single MessageBean. result 2 is refused.
        AiResponse.GetMessage empty = gson.fromJson("{\"result\":1,\"errormsg\":\"查询为空\",\"userstats\":3}",
                AiResponse.GetMessage.class).parse().blockingGet();
        assertTrue(empty.data.isEmpty());
        AiResponse.GetMessage out = gson.fromJson("{\"result\":0,\"errormsg\":\"您已不在该群\",\"userstats\":-1}",
                AiResponse.GetMessage.class).parse().blockingGet();
        MessageBean notice = out.data.get(0);
        assertEquals("您已不在该群", notice.errorMessage);
        assertEquals(-1, notice.userStatus);
        assertTrue(refused(() -> gson.fromJson("{\"result\":2}", AiResponse.GetMessage.class).parse().blockingGet()));
    }

    /**
     * Only idtype, title and body are set; every other field keeps its default.
     */
    private static DoingsNewInfo.DataBean doing(String idtype, String title, String body) {
        DoingsNewInfo.DataBean bean = new DoingsNewInfo.DataBean();
        bean.idtype = idtype;
        bean.title = title;
        bean.body = body;
        return bean;
    }

    /**
     * Reports whether the parse threw; blockingGet surfaces a failed parse as a RuntimeException,
     * while an Error still fails the test.
     */
    private static boolean refused(Runnable parse) {
        try {
            parse.run();
            return false;
        } catch (RuntimeException e) {
            return true;
        }
    }
}
