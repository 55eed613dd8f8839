/*
 * Static, process-wide logging settings; logLevel is read by TrackerHolder.GaLogger.getLogLevel.
 */
package tagmanager.rules;

public final class LogConfig {
  
  public static TagLogger logger = new TagLogger();
  
  public static int logLevel;
  
}
