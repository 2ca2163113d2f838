/*
 * Plain event payload describing one article by its numeric voaId, a type string and its title,
 * image and desc text, all set once by the constructor.
 */
package personal.zaldenix.personalhomelibrary.event;

public class ArtSendEvent {
    public int voaId;
    public String type;

    public String title;
    public String image;
    public String desc;

    public ArtSendEvent(int voaId, String type, String title, String image, String desc) {
        this.voaId = voaId;
        this.type = type;
        this.title = title;
        this.image = image;
        this.desc = desc;
    }
}
