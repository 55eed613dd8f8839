package tagmanager.rules;

import com.google.android.gms.internal.b;
import com.google.android.gms.internal.d.a;

import java.util.Map;

/**
 * A macro that tests its two arguments, ARG0 and ARG1, and gives a boolean value.
 */
public abstract class Predicate extends Macro {

  public static final String arg0Key = b.ARG0.toString();
  public static final String arg1Key = b.ARG1.toString();

  public Predicate(String name) {
    super(name, arg0Key, arg1Key);
  }

  public abstract boolean evaluate(a arg0, a arg1, Map<String, a> parameters);

  /**
   * A missing argument gives false without calling the three-argument evaluate.
   */
  @Override
  public a evaluate(Map<String, a> parameters) {
    a arg0 = parameters.get(arg0Key);
    a arg1 = parameters.get(arg1Key);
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
