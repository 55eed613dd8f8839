/*
 * Stand-in for play-services-games' GameRequestBuffer (not served): game requests over the rows
 * of a DataHolder.
 */
package com.google.android.gms.games.request;

import com.google.android.gms.common.data.DataHolder;

public final class GameRequestBuffer {
    public final DataHolder dataHolder;

    public GameRequestBuffer(DataHolder dataHolder) {
        this.dataHolder = dataHolder;
    }
}
