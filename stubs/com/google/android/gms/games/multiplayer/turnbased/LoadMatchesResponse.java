/*
 * Stand-in for play-services-games' LoadMatchesResponse (not served): the loaded matches, kept in
 * the bundle it is made from.
 */
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

public final class LoadMatchesResponse {
    public final Bundle matches;

    public LoadMatchesResponse(Bundle matches) {
        this.matches = matches;
    }
}
