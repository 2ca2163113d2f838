/*
 * Contract for a model that turns itself into a Flowable, with a shared transformer for compose()
 * that flatMaps each upstream parser into its parse() stream. flatMap merges these streams, so
 * items from different parsers may interleave.
 */
package com.zaldenix.module.toolbox;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

/**
 * parse the input to a flowable
 */

public interface FlowableParser<T> {
    Flowable<T> parse();

    FlowableTransformer parseTransformer = new FlowableTransformer() {
        @Override
        public Publisher apply(Flowable upstream) {
            return upstream.flatMap(new Function<FlowableParser, Publisher>() {
                @Override
                public Publisher apply(FlowableParser flowableParser) throws Exception {
                    return flowableParser.parse();
                }
            });
        }
    };
}
