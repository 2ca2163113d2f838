/*
 * Groups album pictures under a year and month. getList creates the list on its first call and
 * returns that same instance afterwards.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import java.util.ArrayList;
import java.util.List;

public class AlbumThreeBean {
    public String year;
    public String month;

    private List<Album> list;

    public boolean isTop;

    public List<Album> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }

}
