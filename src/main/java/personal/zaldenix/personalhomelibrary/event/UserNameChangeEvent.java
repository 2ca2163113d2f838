/*
 * Event payload holding the new user name string in newName.
 */
package personal.zaldenix.personalhomelibrary.event;

public class UserNameChangeEvent {

    public String newName;

    public UserNameChangeEvent(String newName) {
        this.newName = newName;
    }
}
