/*
 * Carries the headline the user tapped in search results to EventBus subscribers.
 */
package com.zaldenix.module.headlinesearch.event;

import com.zaldenix.headlinelibrary.data.model.Headline;

public class HeadlineSearchItemEvent {

    public Headline headline;

    public HeadlineSearchItemEvent(Headline article) {
        this.headline = article;
    }
}
