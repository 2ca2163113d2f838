/*
 * Contract for a model that turns itself into a Maybe, plus a shared transformer for compose()
 * that replaces the upstream parser with its parse() result. An empty upstream and an empty
 * parse() both end empty.
 */
package com.zaldenix.module.toolbox;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;
import io.reactivex.functions.Function;

/**
 * parse the input to a maybe
 */

public interface MaybeParser<T> {
    Maybe<T> parse();

    MaybeTransformer parseTransformer = new MaybeTransformer() {
        @Override
        public MaybeSource apply(Maybe upstream) {
            return upstream.flatMap(new Function<MaybeParser, MaybeSource>() {
                @Override
                public MaybeSource apply(MaybeParser maybeParser) throws Exception {
                    return maybeParser.parse();
                }
            });
        }
    };
}
