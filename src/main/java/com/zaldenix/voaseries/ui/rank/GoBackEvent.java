/*
 * Marker class with no state; only its type carries meaning.
 */
package com.zaldenix.voaseries.ui.rank;

class GoBackEvent {
    GoBackEvent() {
    }
}
