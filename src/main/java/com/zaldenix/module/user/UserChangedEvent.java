/*
 * Carries the user that IyuUserManager.changeCurrentUser stored as a switch rather than a login.
 */
package com.zaldenix.module.user;

public class UserChangedEvent {
    public User currentUser;

    public UserChangedEvent(User currentUser) {
        this.currentUser = currentUser;
    }
}
