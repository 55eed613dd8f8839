package tagmanager.rules;

import com.google.android.gms.internal.d_2.a_2;

import java.util.Map;

public class StartsWithPredicate extends StringPredicate  {

  public static final String functionName = com.google.android.gms.internal.a_2.STARTS_WITH .toString();

  public StartsWithPredicate() {
    super(functionName);
  }
  
  /**
   * Case-sensitive prefix test on the value.
   */
  public boolean matches(String value, String pattern, Map<String, a_2> got) {
    return value.startsWith(pattern);
  }

}
