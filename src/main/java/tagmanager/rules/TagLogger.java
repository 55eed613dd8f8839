package tagmanager.rules;

import android.util.Log;

public class TagLogger {

  /**
   * The lowest android.util.Log level that is logged; warnings and errors by default.
   */
  public int level = Log.WARN;

}
