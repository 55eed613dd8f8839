/*
 * Holds only the status of accepting a quest. The source argument is dropped, so no quest is kept.
 */
package app.games.results;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.api.QuestsImpl;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.Quests;

public class QuestAcceptResult implements Quests.AcceptQuestResult {
    public final Status status;

    public QuestAcceptResult(QuestsImpl.e source, Status status) {
        this.status = status;
    }

    @Override // com.google.android.gms.games.quest.Quests.AcceptQuestResult
    public Quest getQuest() {
        // The quest is null for every status, so callers must check for null.
        return null;
    }

    @Override
    public Status getStatus() {
        return this.status;
    }
}
