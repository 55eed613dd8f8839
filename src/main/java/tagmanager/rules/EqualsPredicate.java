/*
 * String predicate that is true only for exact, case-sensitive equality of value and pattern, so
 * "Home" does not match "home".
 */
package tagmanager.rules;

import com.google.android.gms.internal.d.a;

import java.util.Map;

public class EqualsPredicate extends StringPredicate  {

  public static final String functionName = com.google.android.gms.internal.a.EQUALS .toString();

  public EqualsPredicate() {
    super(functionName);
  }
  
  public boolean matches(String value, String pattern, Map<String, a> parameters) {
    return value.equals(pattern);
  }

}
