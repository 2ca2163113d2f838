/*
 * Integer codes 0 to 4 naming the kinds of user work.
 */
package com.zaldenix.voaseries.data.model;

public interface UserWorkType {

    int TEXT = 0;
    int VOICE = 1;
    int EVALUATION = 2;
    int DUB = 3;
    int BROADCAST = 4;
}
