/*
 * Holds a status and an AchievementsImpl.k holder, and reads the achievement id from the holder's
 * field l.
 */
package app.games.results;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.internal.api.AchievementsImpl;

public class AchievementUpdateResult implements Achievements.UpdateAchievementResult {
    public final AchievementsImpl.k achievementHolder;
    public final Status status;

    public AchievementUpdateResult(AchievementsImpl.k holder, Status status) {
        this.achievementHolder = holder;
        this.status = status;
    }

    @Override
    public String getAchievementId() {
        // The field is read on each call rather than copied in the constructor, so a null holder
        // fails here, not at construction.
        return this.achievementHolder.l;
    }

    @Override
    public Status getStatus() {
        return this.status;
    }
}
