/*
 * Declares the one Gson response class for VoaService.getSpeechList, whose parse turns a paged
 * speech listing into SpeechStuff or an error.
 */
package personal.zaldenix.personalhomelibrary.data.remote;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Single;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.SpeechStuff;

public interface VoaResponse {

    /**
     * Has the paging fields of DaxueResponse.CommentsBean without its star and self fields.
     * Success needs ResultCode "501" or "511"; any other code, such as "200", gives Single.error.
     */
    class SpeechBean implements SingleParser<SpeechStuff> {


        @SerializedName("ResultCode")
        public String ResultCode;
        @SerializedName("AddScore")
        public int AddScore;
        @SerializedName("Message")
        public String Message;
        @SerializedName("PageNumber")
        public int PageNumber;
        @SerializedName("TotalPage")
        public int TotalPage;
        @SerializedName("FirstPage")
        public int FirstPage;
        @SerializedName("PrevPage")
        public int PrevPage;
        @SerializedName("NextPage")
        public int NextPage;
        @SerializedName("LastPage")
        public int LastPage;
        @SerializedName("Counts")
        public int Counts;
        @SerializedName("data")
        public List<SpeechStuff.SpeechListBean> data;

        @Override
        public Single<SpeechStuff> parse() {
            if (ResultCode.equals("501") || ResultCode.equals("511")) {
                // Arguments go to SpeechStuff by position, so its constructor order must match
                // this list.
                return Single.just(new SpeechStuff(ResultCode, AddScore, Message, PageNumber, TotalPage, FirstPage, PrevPage, NextPage, LastPage, Counts, data));
            } else return Single.error(new Throwable("request fail."));
        }
    }

}
