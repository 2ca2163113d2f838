/*
 * Package-private string key constants shared by classes in the sign package.
 */
package com.zaldenix.voaseries.ui.sign;

interface Keys {
    String PHONE = "phone";
    String USERNAME = "username";
    String TEMP_UID = "temp_user_id";
    String WITH_DEFAULT = "with_default";
    String PHONE_NUMBER = "phone_number";
    String OPTION = "option";
}
