/*
 * Macro that converts its ARG0 parameter to a string and returns it lowercased, for example
 * "HeLLo" becomes "hello"; reports itself cacheable.
 */
package tagmanager.rules;

import com.google.android.gms.internal.d.a;

import java.util.Map;

public class LowercaseMacro extends Macro  {

  public static final String functionName = com.google.android.gms.internal.a.LOWERCASE_STRING .toString();
  public static final String argKey = com.google.android.gms.internal.b.ARG0 .toString();

  public LowercaseMacro() {
    super(functionName, argKey);
  }
  
  @Override
  public a evaluate(Map<String, a> parameters) {
    String value = ValueUtil.valueToString(parameters.get(argKey));
    // toLowerCase() uses the default locale, so results can differ between device locales.
    return ValueUtil.objectToValue(value.toLowerCase());
  }

  @Override
  public boolean isCacheable() {
    return true;
  }

}
