/*
 * Maps an XML score-update reply, read by the Simple XML framework from a root element named data,
 * to an UpdateScoreInfo through parse.
 */
package personal.zaldenix.personalhomelibrary.data.remote;

import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Single;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import personal.zaldenix.personalhomelibrary.data.model.UpdateScoreInfo;

public interface ApiResponse {

    /**
     * strict = false lets elements without a matching field be skipped; optional elements that are
     * absent keep their defaults, 0 or an empty message.
     */
    @Root(name = "data", strict = false)
    class UpdateScore implements SingleParser<UpdateScoreInfo> {

        @Element(name = "result")
        public int result;

        @Element(name = "addcredit", required = false)
        public int creditChange;

        @Element(name = "totalcredit", required = false)
        public int totalCredit;

        @Element(name = "days", required = false)
        public int days;

        @Element(name = "message", required = false)
        public String message = "";

        @Element(name = "money", required = false)
        public int money;

        @Override
        public Single<UpdateScoreInfo> parse() {
            // Codes 200 and 201 both count as success, and message is not passed on; any other
            // code becomes an error Single.
            if (this.result == 200 || this.result == 201) {
                return Single
                        .just(new UpdateScoreInfo(creditChange, totalCredit, days, money));
            }
            return Single.error(new Throwable("update score failed."));
        }
    }
}
