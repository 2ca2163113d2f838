/*
 * Simple XML model of the collect-update reply. Its parse method turns the reply into a one-item
 * Single.
 */
package com.zaldenix.module.favor.data.remote;

import com.zaldenix.module.favor.data.model.UpdateCollectResult;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Single;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

public interface AppsResponse {

    @Root(name = "response", strict = false)
    class UpdateCollect implements SingleParser<UpdateCollectResult> {

        @Element(required = false)
        public String result;
        @Element(required = false)
        public String msg = "";
        @Element(required = false)
        public String topic;
        @Element(required = false)
        public String type;

        @Override
        public Single<UpdateCollectResult> parse() {
            // parse never emits an error, so a failure shows up only as isSuccessful false.
            // Success requires msg to be exactly "Success". msg starts as "", so a reply without
            // that element compares to false.
            UpdateCollectResult result = new UpdateCollectResult(msg.equals("Success"), type);
            return Single.just(result);
        }
    }

}
