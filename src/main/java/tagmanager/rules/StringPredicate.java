/*
 * Adapts predicate evaluation to strings: both operands go through ValueUtil.valueToString and are
 * then passed to the subclass's matches.
 */
package tagmanager.rules;

import com.google.android.gms.internal.d.a;

import java.util.Map;

public abstract class StringPredicate extends Predicate  {
  
  public StringPredicate(String name) {
    super(name);
  }

  abstract public boolean matches(String value, String pattern, Map<String, a> parameters);

  @Override
  public boolean evaluate(a value, a pattern, Map<String, a> parameters) {
    String str = ValueUtil.valueToString(value);
    String strPattern = ValueUtil.valueToString(pattern);
    // This is an identity check, so when either side is the DEFAULT_STRING instance the result is
    // false without calling matches.
    if (str != ValueUtil.DEFAULT_STRING && strPattern != ValueUtil.DEFAULT_STRING) {
      return matches(str, strPattern, parameters);
    }
    return false;
  }
  
}
