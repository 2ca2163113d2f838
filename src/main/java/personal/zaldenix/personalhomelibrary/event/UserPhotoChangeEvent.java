/*
 * Marker event with no data, so its type alone signals receivers.
 */
package personal.zaldenix.personalhomelibrary.event;

public class UserPhotoChangeEvent {

    public UserPhotoChangeEvent() {

    }
}
