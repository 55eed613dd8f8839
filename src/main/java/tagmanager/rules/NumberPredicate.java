package tagmanager.rules;

import com.google.android.gms.internal.d.a;

import java.util.Map;

/**
 * A predicate on two numbers; both arguments are parsed with TypedNumber.parse.
 */
public abstract class NumberPredicate extends Predicate {

  public NumberPredicate(String name) {
    super(name);
  }

  public abstract boolean evaluate(TypedNumber arg0, TypedNumber arg1, Map<String, a> parameters);

  /**
   * An argument that is not a number gives false.
   */
  @Override
  public boolean evaluate(a arg0, a arg1, Map<String, a> parameters) {
    TypedNumber num0;
    TypedNumber num1;
    try {
      num0 = TypedNumber.parse(ValueUtil.valueToString(arg0));
      num1 = TypedNumber.parse(ValueUtil.valueToString(arg1));
    } catch (NumberFormatException e) {
      return false;
    }
    return evaluate(num0, num1, parameters);
  }

}
