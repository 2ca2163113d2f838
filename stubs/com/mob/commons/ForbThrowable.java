/*
 * Stand-in for Mob's "forbidden" throwable: the cause given when number verification is disabled.
 */
package com.mob.commons;

public class ForbThrowable extends Throwable {
    public ForbThrowable() {
        super("number verification is disabled");
    }
}
