/*
 * Holds the layout id and the six child view ids an ad card needs, three for the one-span card and
 * three for the two-span card, as immutable public fields. The Builder takes the layout id up
 * front and collects the rest through chained setters. build copies them into a new binder, and
 * any id never set stays 0.
 */
package com.zaldenix.voaseries.ui.main.news;

import androidx.annotation.NonNull;

/**
 * 用于关联原生广告中需要用到的控件的 id
 */
public final class ContentViewBinder {
    public final int layoutId;
    public final int span1ContainerId;
    public final int span1TitleId;
    public final int span1MainImageId;
    public final int span2ContainerId;
    public final int span2TitleId;
    public final int span2MainImageId;

    /**
     * Copies every builder field; all fields are final, so a binder never changes after build.
     */
    private ContentViewBinder(Builder builder) {
        this.layoutId = builder.layoutId;
        this.span1ContainerId = builder.span1ContainerId;
        this.span1TitleId = builder.span1TitleId;
        this.span1MainImageId = builder.span1MainImageId;
        this.span2TitleId = builder.span2TitleId;
        this.span2MainImageId = builder.span2MainImageId;
        this.span2ContainerId = builder.span2ContainerId;
    }

    /**
     * One builder can be built more than once; each build makes a separate binder with the
     * builder's current ids.
     */
    public static final class Builder {
        private final int layoutId;
        private int span1ContainerId;
        private int span1TitleId;
        private int span1MainImageId;
        private int span2ContainerId;
        private int span2TitleId;
        private int span2MainImageId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        @NonNull
        public final Builder span1ContainerId(int id) {
            span1ContainerId = id;
            return this;
        }

        @NonNull
        public final Builder span1TitleId(int id) {
            span1TitleId = id;
            return this;
        }

        @NonNull
        public final Builder span1MainImageId(int id) {
            span1MainImageId = id;
            return this;
        }

        @NonNull
        public final Builder span2ContainerId(int id) {
            span2ContainerId = id;
            return this;
        }

        @NonNull
        public final Builder span2TitleId(int id) {
            span2TitleId = id;
            return this;
        }

        @NonNull
        public final Builder span2MainImageId(int id) {
            span2MainImageId = id;
            return this;
        }

        @NonNull
        public final ContentViewBinder build() {
            return new ContentViewBinder(this);
        }
    }
}
