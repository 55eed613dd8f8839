/*
 * Holds only the status of a quest load. The source argument is ignored, and a quest buffer is
 * built from the status code on request.
 */
package app.games.results;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.internal.api.QuestsImpl;
import com.google.android.gms.games.quest.QuestBuffer;
import com.google.android.gms.games.quest.Quests;

public class QuestLoadResult implements Quests.LoadQuestsResult {
    public final Status status;

    public QuestLoadResult(QuestsImpl.g source, Status status) {
        this.status = status;
    }

    @Override // com.google.android.gms.games.quest.Quests.LoadQuestsResult
    public QuestBuffer getQuests() {
        // Each call creates a new buffer from DataHolder.zzbI (empty) with the status code. Nothing
        // is cached.
        return new QuestBuffer(DataHolder.zzbI(this.status.getStatusCode()));
    }

    /**
     * The same status object given to the constructor is returned, and its code also feeds each
     * buffer built by getQuests.
     */
    @Override
    public Status getStatus() {
        return this.status;
    }

    /**
     * The buffers from getQuests are not tracked here, so release has nothing to free; callers own
     * each buffer they receive.
     */
    @Override
    public void release() {
    }
}
