/*
 * Carries the user that IyuUserManager.setCurrentUser has just stored.
 */
package com.zaldenix.module.user;

public class LoginEvent {
    public User currentUser;

    public LoginEvent(User currentUser) {
        this.currentUser = currentUser;
    }
}
