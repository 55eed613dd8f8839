/*
 * String predicate that is true when the value begins with the pattern, case-sensitively;
 * "prefix_key" against "prefix" matches.
 */
package tagmanager.rules;

import com.google.android.gms.internal.d.a;

import java.util.Map;

public class StartsWithPredicate extends StringPredicate  {

  public static final String functionName = com.google.android.gms.internal.a.STARTS_WITH .toString();

  public StartsWithPredicate() {
    super(functionName);
  }
  
  public boolean matches(String value, String pattern, Map<String, a> parameters) {
    return value.startsWith(pattern);
  }

}
