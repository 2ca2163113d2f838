/*
 * Marker event with no fields; posting it carries only its type.
 */
package personal.zaldenix.personalhomelibrary.event;

public class PublishEvent {

    public PublishEvent() {
    }
}
