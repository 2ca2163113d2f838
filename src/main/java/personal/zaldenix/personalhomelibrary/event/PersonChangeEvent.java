/*
 * Marker event with no data, so its type alone is the message to receivers.
 */
package personal.zaldenix.personalhomelibrary.event;

public class PersonChangeEvent {

    public PersonChangeEvent() {

    }

}
