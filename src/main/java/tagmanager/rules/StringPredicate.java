package tagmanager.rules;

import com.google.android.gms.internal.d_2.a_2;

import java.util.Map;

public abstract class StringPredicate extends Predicate  {
  
  public StringPredicate(String name) {
    super(name);
  }

  abstract public boolean matches(String value, String pattern, Map<String, a_2> got);

  @Override
  public boolean evaluate(a_2 value, a_2 pattern, Map<String, a_2> got) {
    String str = ValueUtil.valueToString(value);
    String strPattern = ValueUtil.valueToString(pattern);
    // Reference comparison: only the DEFAULT_STRING instance itself is rejected, and either side
    // being it gives false without calling matches.
    if (str != ValueUtil.DEFAULT_STRING && strPattern != ValueUtil.DEFAULT_STRING) {
      return matches(str, strPattern, got);
    }
    return false;
  }
  
}
