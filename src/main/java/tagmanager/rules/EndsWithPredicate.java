package tagmanager.rules;

import com.google.android.gms.internal.d_2.a_2;

import java.util.Map;

public class EndsWithPredicate extends StringPredicate  {

  public static final String functionName = com.google.android.gms.internal.a_2.ENDS_WITH .toString();

  public EndsWithPredicate() {
    super(functionName);
  }
  
  public boolean matches(String value, String pattern, Map<String, a_2> got) {
    // Case-sensitive suffix test; the value must end with the whole pattern.
    return value.endsWith(pattern);
  }

}
