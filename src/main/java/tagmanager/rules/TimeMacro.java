/*
 * Macro returning the current wall-clock time in milliseconds as a Long value; non-cacheable,
 * since each call reads System.currentTimeMillis().
 */
package tagmanager.rules;

import com.google.android.gms.internal.d.a;

import java.util.Map;

public class TimeMacro extends Macro {

  public final static String functionName = com.google.android.gms.internal.a.TIME.toString();

  public TimeMacro() {
    super(functionName);
  }

  @Override
  public a evaluate(Map<String, a> parameters) {
    return ValueUtil.objectToValue(Long.valueOf(System.currentTimeMillis()));
  }

  @Override
  public boolean isCacheable() {
    return false;
  }

}
