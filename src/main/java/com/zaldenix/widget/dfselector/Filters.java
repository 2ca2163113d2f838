/*
 * Ready-made allow-list filters. Each constant keeps one FileNameFilter that passes only its
 * listed lowercase extensions.
 */
package com.zaldenix.widget.dfselector;

public enum Filters {
    IMAGE_FILTER(new FileNameFilter(new String[] {"png", "jpg", "bmp"} ,true)),
    TXT_FILTER(new FileNameFilter(new String[] {"txt", "c", "cpp", "java", "xml"}, true)),
    AUDIO_FILTER(new FileNameFilter(new String[] {"mp3", "m4a"}, true)),
    VIDEO_FILTER(new FileNameFilter(new String[] {"mp4", "avi", "flv"}, true)),
    ;

    private FileNameFilter filter;

    Filters(FileNameFilter f) {
        filter = f;
    }

    public FileNameFilter getFilter() {
        return filter;
    }
}
