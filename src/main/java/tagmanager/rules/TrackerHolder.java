/*
 * Lazily sets up one GoogleAnalytics instance and one Tracker for a context. initialize creates
 * both on its first call and installs GaLogger, whose getLogLevel maps LogConfig.logLevel from
 * android.util.Log constants onto Analytics Logger levels.
 */
package tagmanager.rules;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

public class TrackerHolder {
  
  public GoogleAnalytics gaInstance;
  public Tracker tracker;
  public Context context;

  public TrackerHolder(Context context) {
    this.context = context;
  }
  
  /**
   * Logger adapter handed to GoogleAnalytics during initialize.
   */
  public static class GaLogger implements Logger {

    @Override
    public void error(Exception exception) {
      int level = LogConfig.logger.level;
    }
  
    @Override
    public void error(String msg) {
      int level = LogConfig.logger.level;
    }
    
    @Override
    public int getLogLevel() {
      // Log.DEBUG maps to INFO, the same as Log.INFO; any other value, including Log.ERROR or the
      // default 0, maps to ERROR.
      switch (LogConfig.logLevel) {
      case Log.INFO:
        return Logger.LogLevel.INFO;
      case Log.DEBUG:
        return Logger.LogLevel.INFO;
      case Log.WARN:
        return Logger.LogLevel.WARNING;
      case Log.VERBOSE:
        return Logger.LogLevel.VERBOSE;
      default:
        return Logger.LogLevel.ERROR;
      }
    }
    
    @Override
    public void info(String msg) {
      int level = LogConfig.logger.level;
    }
  
    @Override
    public void setLogLevel(int level) {
      int loggerLevel = LogConfig.logger.level;
    }
  
    @Override
    public void verbose(String msg) {
      int level = LogConfig.logger.level;
    }
  
    @Override
    public void warn(String msg) {
      int level = LogConfig.logger.level;
    }
    
  }
  
  public final synchronized void initialize(String trackingId) {
    // gaInstance doubles as the initialized flag, so later calls keep the first tracker even with
    // a different trackingId; synchronized stops two threads from both creating one.
    if (gaInstance == null) {
      gaInstance = GoogleAnalytics.getInstance(context);
      gaInstance.setLogger(new GaLogger());
      tracker = gaInstance.newTracker(trackingId);
    }
  }

}
