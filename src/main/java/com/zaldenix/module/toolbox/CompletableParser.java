package com.zaldenix.module.toolbox;

import io.reactivex.Completable;

/**
 * parse the input to complete
 */

public interface CompletableParser {
    Completable parse();
}
