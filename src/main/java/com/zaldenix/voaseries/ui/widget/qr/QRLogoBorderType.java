/*
 * Lists three shapes: rectangle, rounded and circle.
 */
package com.zaldenix.voaseries.ui.widget.qr;

public enum QRLogoBorderType {
    RECTANGLE, ROUNDED, CIRCLE
}
