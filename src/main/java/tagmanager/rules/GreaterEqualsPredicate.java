/*
 * Numeric predicate that is true when the first number is at least the second.
 */
package tagmanager.rules;

import com.google.android.gms.internal.d.a;

import java.util.Map;

public class GreaterEqualsPredicate extends NumberPredicate  {

  public static final String functionName = com.google.android.gms.internal.a.GREATER_EQUALS .toString();

  public GreaterEqualsPredicate() {
    super(functionName);
  }

  @Override
  public boolean evaluate(TypedNumber arg1, TypedNumber arg2, Map<String, a> parameters) {
    // Mixed long and double pairs compare as doubles, so 5 against 5.0 gives 0 and returns true.
    return arg1.compareNumber(arg2) >= 0;
  }

}
