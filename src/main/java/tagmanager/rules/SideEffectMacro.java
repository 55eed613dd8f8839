package tagmanager.rules;

import com.google.android.gms.internal.d_2.a_2;

import java.util.Map;

public abstract class SideEffectMacro extends Macro  {
  
  public SideEffectMacro(String functionName, String... argNames) {
    super(functionName, argNames);
  }

  /**
   * Runs execute for its effect and always returns DEFAULT_VALUE; the result carries no data.
   */
  @Override
  public a_2 evaluate(Map<String, a_2> parameters) {
    execute(parameters);
    return ValueUtil.DEFAULT_VALUE;
  }
  
  public abstract void execute(Map<String, a_2> parameters);

  @Override
  public boolean isCacheable() {
    return false;
  }

}
