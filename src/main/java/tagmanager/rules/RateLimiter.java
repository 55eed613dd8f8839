/*
 * Token-bucket limiter: tryAcquire spends one token per allowed call, refills one token per
 * periodMillis of elapsed time up to capacity, and rejects calls closer than minIntervalMillis to
 * the last recorded update, with all state guarded by lock.
 */
package tagmanager.rules;

import com.google.android.gms.internal.ju;

public class RateLimiter implements Throttle {
  
  public final Object lock = new Object();
  public final int capacity;
  public double tokens;
  public final long periodMillis;
  public final long minIntervalMillis;
  public final String name;
  public final ju clock;
  /**
   * Starts at 0, so the first call's interval is measured from time zero.
   */
  public long lastUpdateMillis;

  public RateLimiter(int capacity, long periodMillis, long minIntervalMillis, String name, ju clock) {
    this.capacity = capacity;
    tokens = capacity;
    this.periodMillis = periodMillis;
    this.minIntervalMillis = minIntervalMillis;
    this.name = name;
    this.clock = clock;
  }

  @Override
  public boolean tryAcquire() {
    synchronized (lock) {
      long timeMillis = clock.currentTimeMillis();
      // A call rejected here leaves lastUpdateMillis unchanged, so rapid retries keep being
      // measured against the earlier recorded time.
      if (timeMillis - lastUpdateMillis < minIntervalMillis) {
        // warning text is built but not written anywhere
        String message = "Excessive " + name + " detected; call ignored.";
        int level = LogConfig.logger.level;
        return false;
      }
      if (tokens < capacity) {
        // Fractional refill: with periodMillis 2000 and 1000 ms elapsed, deltaTokens is 0.5; the
        // double cast keeps integer division from truncating it to 0.
        final double deltaTokens = (double) (timeMillis - lastUpdateMillis) / periodMillis;
        if (deltaTokens > 0) {
          tokens = Math.min(capacity, tokens + deltaTokens);
        }
      }
      lastUpdateMillis = timeMillis;
      if (tokens < 1.0) {
        String message = "Excessive " + name + " detected; call ignored.";
        int level = LogConfig.logger.level;
        return false;
      } else {
        --tokens;
        return true;
      }
    }
  }

}
