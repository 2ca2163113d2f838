/*
 * Integer codes telling title results (0) from sentence results (1).
 */
package com.zaldenix.voaseries.ui.search;

interface MoreType {
    int TITLE = 0;
    int SENTENCE = 1;
}
