/*
 * String predicate that is true when the value ends with the pattern, case-sensitively; for
 * example "report.pdf" against ".pdf" matches.
 */
package tagmanager.rules;

import com.google.android.gms.internal.d.a;

import java.util.Map;

public class EndsWithPredicate extends StringPredicate  {

  public static final String functionName = com.google.android.gms.internal.a.ENDS_WITH .toString();

  public EndsWithPredicate() {
    super(functionName);
  }
  
  public boolean matches(String value, String pattern, Map<String, a> parameters) {
    return value.endsWith(pattern);
  }

}
