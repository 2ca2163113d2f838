/*
 * Preference key names and the defaults used when a key was never written, read by
 * BasicFavorInfoHelper.
 */
package com.zaldenix.module.favor.data.local;

interface Infos {

    interface Keys {
        String LOCAL_CHANGE = "local_change";
    }

    interface DefaultValues {
        boolean LOCAL_CHANGE = false;
    }

}
