/*
 * Marker event with no fields, so receivers act on its type alone.
 */
package personal.zaldenix.personalhomelibrary.event;

public class HomePauseEvent {

    public HomePauseEvent() {

    }

}
