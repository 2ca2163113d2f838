/*
 * Holds a video's height and width. The constructor takes height first.
 */
package personal.zaldenix.personalhomelibrary.data.model;

public class VideoBean {
    public int height;
    public int width;

    public VideoBean(int height, int width) {
        this.height = height;
        this.width = width;
    }
}
