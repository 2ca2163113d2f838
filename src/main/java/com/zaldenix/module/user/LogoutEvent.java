/*
 * Carries the user that IyuUserManager.logout removed from the manager.
 */
package com.zaldenix.module.user;

public class LogoutEvent {
    public User logoutUser;

    public LogoutEvent(User logoutUser) {
        this.logoutUser = logoutUser;
    }
}
