/*
 * Tells PDFFragment whether the pack with the given id was bought.
 */
package com.zaldenix.imooclib.ui.content;

class PDFStuffLoadedEvent {
    int packId;
    boolean purchased;
    public PDFStuffLoadedEvent(int packId, boolean purchased) {
        this.packId = packId;
        this.purchased = purchased;
    }
}
