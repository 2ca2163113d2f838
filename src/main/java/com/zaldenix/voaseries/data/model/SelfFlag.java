/*
 * Integer codes choosing which feed to show.
 */
package com.zaldenix.voaseries.data.model;

public interface SelfFlag {
    int LATEST = 0;
    int MINE = 1;
    int FRIEND = 2;
}
