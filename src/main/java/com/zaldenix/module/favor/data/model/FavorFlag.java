/*
 * String flag values "0" and "1" used to mark favorite and sync state.
 */
package com.zaldenix.module.favor.data.model;

public interface FavorFlag {

    String NO = "0";
    String YES = "1";
}
