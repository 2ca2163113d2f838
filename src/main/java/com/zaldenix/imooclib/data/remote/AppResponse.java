/*
 * Wraps the app service's slide and purchase replies and turns each into an RxJava Single through
 * parse(), once the HTTP layer has filled the public fields. GetSlide is read from JSON through
 * Gson names. PurchaseCourse and GetCoursePurchaseInfo are read from XML rooted at a response
 * element, with strict off so unknown elements are ignored. Each parse() compares the result field
 * with the string "1" and then emits the payload, emits an empty list, or signals an error.
 */
package com.zaldenix.imooclib.data.remote;

import android.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.imooclib.data.model.BuyRecord;
import com.zaldenix.imooclib.data.model.SlideShowDataBean;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

public interface AppResponse {

    class GetSlide implements SingleParser<List<SlideShowDataBean>> {

        @Override
        public Single<List<SlideShowDataBean>> parse() {
            // The literal is the receiver of equals, so a null or missing result takes the error
            // branch rather than throwing.
            if ("1".equals(result)) {
                // Success with no slides still counts as a failure, so a reply of result "1" with
                // an empty data array yields "slide data empty!".
                if (data != null && data.size() > 0) {
                    return Single.just(data);
                } else {
                    return Single.error(new Throwable("slide data empty!"));
                }
            } else {
                return Single.error(new Throwable("get slide fail!"));
            }
        }

        @SerializedName("result")
        public String result;
        @SerializedName("data")
        public List<SlideShowDataBean> data;
    }

    @Root(name = "response", strict = false)
    class PurchaseCourse implements SingleParser<Pair<Boolean, Pair<String, String>>> {

        @Override
        public Single<Pair<Boolean, Pair<String, String>>> parse() {
            // Never emits an error. The Boolean is true only when result is exactly "1", and
            // message and amount are passed on even on failure; either may be null when its
            // element is absent.
            Pair<String, String> remark = new Pair<>(message, amount);
            return Single.just(new Pair<>("1".equals(result), remark));
        }

        @Element(name = "result", required = false)
        public String result;
        @Element(name = "msg", required = false)
        public String message;
        @Element(name = "MD5", required = false)
        public String md5;
        @Element(name = "amount", required = false)
        public String amount;
    }

    @Root(name = "response", strict = false)
    class GetCoursePurchaseInfo implements SingleParser<List<BuyRecord>> {

        @Override
        public Single<List<BuyRecord>> parse() {
            if ("1".equals(result)) {
                if (data != null && data.records != null) {
                    return Single.just(data.records);
                } else {
                    List<BuyRecord> records = new ArrayList<>();
                    return Single.just(records);
                }
            } else {
                return Single.error(new Throwable(message));
            }
        }

        @Element(name = "result", required = false)
        public String result;
        @Element(name = "msg", required = false)
        public String message;
        @Element(name = "data", required = false)
        public PurchaseData data;

        @Root(name = "data", strict = false)
        static class PurchaseData {
            @ElementList(entry = "record", inline = true, data = true, required = false)
            public List<BuyRecord> records;
        }
    }
}
