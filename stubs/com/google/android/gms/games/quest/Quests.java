/*
 * Stand-in for play-services-games' Quests (not served): the results of accepting and loading
 * quests.
 */
package com.google.android.gms.games.quest;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;

public interface Quests {

    interface AcceptQuestResult extends Result {
        Quest getQuest();
    }

    interface LoadQuestsResult extends Result, Releasable {
        QuestBuffer getQuests();
    }
}
