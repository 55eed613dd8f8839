package tagmanager.rules;

import com.google.android.gms.internal.b_2;
import com.google.android.gms.internal.d_2.a_2;

import java.util.Map;

/**
 * A macro that tests its two arguments, ARG0 and ARG1, and gives a boolean value.
 */
public abstract class Predicate extends Macro {

  public static final String arg0Key = b_2.ARG0.toString();
  public static final String arg1Key = b_2.ARG1.toString();

  public Predicate(String name) {
    super(name, arg0Key, arg1Key);
  }

  public abstract boolean evaluate(a_2 arg0, a_2 arg1, Map<String, a_2> parameters);

  /**
   * A missing argument gives false without calling the three-argument evaluate.
   */
  @Override
  public a_2 evaluate(Map<String, a_2> parameters) {
    a_2 arg0 = parameters.get(arg0Key);
    a_2 arg1 = parameters.get(arg1Key);
    boolean result = arg0 != null && arg1 != null && evaluate(arg0, arg1, parameters);
    return ValueUtil.objectToValue(Boolean.valueOf(result));
  }

  /**
   * Cacheable, since the result depends on the arguments alone.
   */
  @Override
  public boolean isCacheable() {
    return true;
  }

}
