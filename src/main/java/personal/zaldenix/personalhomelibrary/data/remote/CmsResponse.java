/*
 * Wraps Gson-mapped CMS replies, each with a parse that turns the raw fields into a Single of
 * model data. The way success is judged differs by class: an exact string "1", an int 1, 0 or 1
 * together, or no check at all. Several classes swap a missing list for an empty one and store it
 * back into the field, so a later read of data returns that same list.
 */
package personal.zaldenix.personalhomelibrary.data.remote;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import com.zaldenix.headlinelibrary.data.model.Headline;
import personal.zaldenix.personalhomelibrary.data.model.HeadlineCategory;
import personal.zaldenix.personalhomelibrary.data.model.HeadlineTopCategory;
import personal.zaldenix.personalhomelibrary.data.model.StudySummary;
import personal.zaldenix.personalhomelibrary.data.model.SumReadDetail;

public interface CmsResponse {

    /**
     * result, totalNumber and total are mapped as strings, so success is tested by text rather
     * than by number.
     */
    class SumDetailRead implements SingleParser<List<SumReadDetail>> {
        @SerializedName("result")
        public String result;

        @SerializedName("totalNumber")
        public String totalNumber;

        @SerializedName("total")
        public String total;

        @SerializedName("data")
        public List<SumReadDetail> list;

        @Override
        public Single<List<SumReadDetail>> parse() {
            // Success needs the exact text "1". For example, "01", an empty string or a missing
            // result all go to the error branch.
            if (!TextUtils.isEmpty(result) && result.equals("1")) {
                if (list == null) {
                    list = new ArrayList<>();
                }
                return Single.just(list);
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    class SummaryRead implements SingleParser<StudySummary> {
        @SerializedName("result")
        public int result;

        @SerializedName("message")
        public String message;

        @SerializedName("myid")
        public int myId;

        @SerializedName("myname")
        public String myName;

        @SerializedName("myimgSrc")
        public String myImgSrc;

        @SerializedName("mycnt")
        public int myCnt;

        @SerializedName("myranking")
        public int myRanking;

        @SerializedName("mywords")
        public int myWords;

        @SerializedName("mywpm")
        public int myWpm;

        @Override
        public Single<StudySummary> parse() {
            // Only three fields reach StudySummary, in the order words per minute, word count and
            // count. Name, image and ranking stay on the wrapper.
            if (result == 1) {
                return Single.just(new StudySummary(myWpm, myWords, myCnt));
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    class GetCategoryHeadlines implements SingleParser<List<HeadlineCategory>> {
        @SerializedName("total")
        public int total;

        @SerializedName("data")
        public List<HeadlineCategory> data;

        @Override
        public Single<List<HeadlineCategory>> parse() {
            // Every reply counts as success. A missing data list is replaced by a new empty list,
            // which is also stored in the field.
            if (data != null) {
                return Single.just(data);
            } else if (data == null) {
                return Single.just(data = new ArrayList<>());
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    class GetCategoryTopHeadlines implements SingleParser<List<HeadlineTopCategory>> {
        @SerializedName("total")
        public int total;

        @SerializedName("result")
        public int result;

        @SerializedName("data")
        public List<HeadlineTopCategory> data;

        @Override
        public Single<List<HeadlineTopCategory>> parse() {
            // For example, result 1 emits data (an empty list if it is missing), and result 0 with
            // no data emits an empty list. Result 0 with data present ends in an error.
            if (result == 1) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                return Single.just(data);
            } else if (data == null) {
                return Single.just(data = new ArrayList<>());
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    class GetHeadlines implements SingleParser<List<Headline>> {
        @SerializedName("total")
        public int total;

        @SerializedName("result")
        public int result;

        @SerializedName("message")
        public String message;

        @SerializedName("data")
        public List<Headline> data;

        @Override
        public Single<List<Headline>> parse() {
            // When result is 1, a missing list becomes an empty one, so subscribers receive a
            // list. message is not used on either path.
            if (result == 1) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                return Single.just(data);
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    class SearchHeadline implements SingleParser<List<Headline>> {
        @SerializedName("total")
        public int total;

        @SerializedName("pageTotal")
        public int pageTotal;

        @SerializedName("pageNum")
        public String pageNumber;

        @SerializedName("result")
        public int result;

        @SerializedName("message")
        public String message;

        @SerializedName("data")
        public List<Headline> data;

        @Override
        public Single<List<Headline>> parse() {
            // Both 0 and 1 count as success, so result 0 with no data yields an empty list. Any
            // other code fails with the server's message as the Throwable text. pageNumber is
            // mapped as a string, unlike pageTotal.
            if (result == 1 || result == 0) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                return Single.just(data);
            } else {
                return Single.error(new Throwable(message));
            }
        }
    }
}
