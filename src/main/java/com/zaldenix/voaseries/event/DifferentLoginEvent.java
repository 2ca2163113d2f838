/*
 * Event pairing an old and a new User, both public mutable fields.
 */
package com.zaldenix.voaseries.event;

import com.zaldenix.module.user.User;

public class DifferentLoginEvent {
    public User oldUser;
    public User newUser;

    public DifferentLoginEvent(User oldUser, User newUser) {
        this.oldUser = oldUser;
        this.newUser = newUser;
    }
}
