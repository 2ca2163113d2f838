/*
 * Carries a single type string as the payload of an album list event.
 */
package personal.zaldenix.personalhomelibrary.event;

public class AlbumListEvent {
    public String type;

    public AlbumListEvent(String type) {
        this.type = type;
    }

}
