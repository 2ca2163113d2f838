/*
 * Response holder pairing album pictures with album summaries.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import java.util.List;

public class AlbumBean {
    public List<Album> list;
    public List<AlbumList> albumList;
}
