/*
 * Marker event, posted by PDFFragment on the shared bus, that asks for the purchase dialog.
 */
package com.zaldenix.imooclib.ui.content;

class ShowPurchaseDialogEvent {
}
