/*
 * Maps two JSON bodies with Gson and converts each into an RxJava Single through parse(), treating
 * the result string 1 as success and emitting the nested data object. For the ad response, a
 * result of -1 is also a success that yields a fresh ComplexAdInfo with only its type set; any
 * other result fails.
 */
package com.zaldenix.voaseries.data.remote;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.module.toolbox.SingleParser;
import com.zaldenix.voaseries.data.model.ComplexAdInfo;
import com.zaldenix.voaseries.data.model.StreamTypeInfo;

import io.reactivex.Single;

/*
* Dev服务器的返回值对应类
* */
public interface DevResponse {
    /*
    * 获取广告数据
    * */
    class ComplexAD implements SingleParser<ComplexAdInfo> {
        @SerializedName("result")
        public String result;
        @SerializedName("data")
        public ComplexAdInfo data;

        @Override
        public Single<ComplexAdInfo> parse() {
            // Comparing from the literal side lets a missing result key fall through to the error
            // branch.
            if ("1".equals(result)) {
                return Single.just(data);
            } else if ("-1".equals(result)) {
                // For -1 no server data is used: the new object keeps its defaults except type,
                // which is set to a fixed string.
                ComplexAdInfo info = new ComplexAdInfo();
                info.type = "youdao";
                return Single.just(info);
            } else {
                return Single.error(new Throwable("request failed."));
            }
        }
    }

    class GetStreamType implements SingleParser<StreamTypeInfo> {
        @SerializedName("result")
        public String result;
        @SerializedName("data")
        public StreamTypeInfo data;

        @Override
        public Single<StreamTypeInfo> parse() {
            // Only result 1 succeeds; any other value fails with a Throwable that has no message.
            if (result.equals("1")) {
                return Single.just(data);
            } else {
                return Single.error(new Throwable());
            }
        }
    }
}
