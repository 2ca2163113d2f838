/*
 * Intent extra names shared by the play screens' buildIntent methods and the onCreate code that
 * reads them back.
 */
package com.zaldenix.imooclib.ui.av;

interface Keys {
    String COURSE_KEY = "course";
    String TITLE_KEY = "title";
    String TITLE_ID_KEY = "title_id";
    String OWNER_ID_KEY = "owner_id";
    String PACK_ID_KEY = "pack_id";
    String PACK_TYPE_DESC_KEY = "pack_type_desc";
}
