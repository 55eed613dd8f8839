/*
 * Stand-in for play-services-games' QuestBuffer (not served): quests over the rows of a
 * DataHolder.
 */
package com.google.android.gms.games.quest;

import com.google.android.gms.common.data.DataHolder;

public final class QuestBuffer {
    public final DataHolder dataHolder;

    public QuestBuffer(DataHolder dataHolder) {
        this.dataHolder = dataHolder;
    }
}
