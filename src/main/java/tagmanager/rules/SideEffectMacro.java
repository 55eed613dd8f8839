/*
 * Base for macros run for their effect: evaluate calls execute and then always returns
 * ValueUtil.DEFAULT_VALUE, and the macro reports itself non-cacheable.
 */
package tagmanager.rules;

import com.google.android.gms.internal.d.a;

import java.util.Map;

public abstract class SideEffectMacro extends Macro  {
  
  public SideEffectMacro(String functionName, String... argNames) {
    super(functionName, argNames);
  }

  @Override
  public a evaluate(Map<String, a> parameters) {
    execute(parameters);
    return ValueUtil.DEFAULT_VALUE;
  }
  
  public abstract void execute(Map<String, a> parameters);

  @Override
  public boolean isCacheable() {
    return false;
  }

}
