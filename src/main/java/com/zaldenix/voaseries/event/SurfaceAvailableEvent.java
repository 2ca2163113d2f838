/*
 * Event carrying a Surface and two final Runnables named for before and after setting it. A
 * mutable playerIdleCallback can be added later.
 */
package com.zaldenix.voaseries.event;

import android.view.Surface;

public class SurfaceAvailableEvent {
    public final Surface surface;
    public final Runnable preSetSurfaceCallback;
    public final Runnable afterSetSurfaceCallback;
    public Runnable playerIdleCallback;

    public SurfaceAvailableEvent(Surface surface, Runnable preSet, Runnable afterSet) {
        this.surface = surface;
        preSetSurfaceCallback = preSet;
        afterSetSurfaceCallback = afterSet;
    }

    /**
     * Returns this, so the call can be chained onto the constructor; playerIdleCallback stays null
     * unless it is set here or directly.
     */
    public SurfaceAvailableEvent setPlayerIdleCallback(Runnable playerIdleCallback) {
        this.playerIdleCallback = playerIdleCallback;
        return this;
    }
}
