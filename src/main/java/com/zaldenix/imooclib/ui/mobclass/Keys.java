/*
 * String keys for the owner id, back flag and type id filter extras that MobClassActivity writes
 * and reads.
 */
package com.zaldenix.imooclib.ui.mobclass;

interface Keys {
    String OWNER_ID_KEY = "ownerid";
    String SHOW_BACK_KEY = "show_back";
    String POSITIVE_TYPE_ID_FILTER_KEY = "positive_type_id_filter";
    String NEGATIVE_TYPE_ID_FILTER_KEY = "negative_type_id_filter";
}
