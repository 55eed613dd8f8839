package tagmanager.rules;

import com.google.android.gms.internal.d.a;

import java.util.Map;

public class EqualsPredicate extends StringPredicate  {

  public static final String functionName = com.google.android.gms.internal.a.EQUALS .toString();

  public EqualsPredicate() {
    super(functionName);
  }
  
  /**
   * Exact, case-sensitive string equality; no numeric parsing, so "1.0" differs from "1".
   */
  public boolean matches(String arg1, String arg2, Map<String, a> got) {
    return arg1.equals(arg2);
  }

}
