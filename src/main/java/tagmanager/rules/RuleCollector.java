/*
 * Callback that receives a list of matching rules together with a list of resolved macros.
 */
package tagmanager.rules;

import com.google.android.gms.tagmanager.cr;

import java.util.List;

public interface RuleCollector {
  
  public void collect(List<cr.a> matchRules, List<String> resolvedMacros);

}
