package tagmanager.rules;

import com.google.android.gms.internal.d_2.a_2;

import java.util.Map;

public class TimeMacro extends Macro {

  public final static String functionName = com.google.android.gms.internal.a_2.TIME.toString();

  public TimeMacro() {
    super(functionName);
  }

  @Override
  public a_2 evaluate(Map<String, a_2> parameters) {
    return ValueUtil.objectToValue(Long.valueOf(System.currentTimeMillis()));
  }

  @Override
  public boolean isCacheable() {
    // Not cacheable because each evaluation returns the current wall-clock time in milliseconds.
    return false;
  }

}
