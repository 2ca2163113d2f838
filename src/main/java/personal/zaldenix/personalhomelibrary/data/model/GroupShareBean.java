/*
 * Serializable pair of an image and a feed id, so it can be passed between screens.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import java.io.Serializable;

public class GroupShareBean implements Serializable {

    public String image;
    public int feedId;

    public GroupShareBean(String image, int feedId) {
        this.image = image;
        this.feedId = feedId;
    }
}
