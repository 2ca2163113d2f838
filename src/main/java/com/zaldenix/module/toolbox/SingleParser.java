/*
 * Contract for a model that turns itself into a Single, plus a shared transformer for compose().
 * The transformer flatMaps each upstream parser into its parse() result, so an error from parse()
 * becomes the stream's error.
 */
package com.zaldenix.module.toolbox;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.functions.Function;

/**
 * parse the input to a single
 */

public interface SingleParser<T> {
    Single<T> parse();

    SingleTransformer parseTransformer = new SingleTransformer() {
        @Override
        public SingleSource apply(Single upstream) {
            return upstream.flatMap(new Function<SingleParser, SingleSource>() {
                @Override
                public SingleSource apply(SingleParser singleParser) throws Exception {
                    return singleParser.parse();
                }
            });
        }
    };
}
