package tagmanager.rules;

/**
 * Decides whether a call may go ahead now.
 */
public interface Throttle {

  /**
   * True when the call may go ahead.
   */
  boolean tryAcquire();

}
