/*
 * Maps a Gson response and has parse reduce its list to the first Voa. An empty or absent list
 * becomes an error instead.
 */
package personal.zaldenix.personalhomelibrary.data.remote;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Single;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.Voa;

public interface AppsResponse {

    class GetTitle implements SingleParser<Voa> {
        @SerializedName("data")
        public List<Voa> data;

        @SerializedName("total")
        public int total;

        @Override
        public Single<Voa> parse() {
            // Only the first element is emitted, and total and any later items are ignored. A
            // reply without a "data" key leaves data null and so takes the error branch.
            if (data != null && data.size() > 0) {
                return Single.just(data.get(0));
            } else {
                return Single.error(new Throwable("nothing found!"));
            }
        }
    }

}
