/*
 * Base for named macros: each keeps its function name and the argument names it accepts, while
 * subclasses supply evaluate and isCacheable.
 */
package tagmanager.rules;

import com.google.android.gms.internal.d.a;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class Macro {

  public final String name;
  public final Set<String> argNames;

  public Macro(String name, String... argNames) {
    this.name = name;
    // Copying the varargs into a HashSet drops duplicates, so ("x", "x") stores one name.
    this.argNames = new HashSet<String>(argNames.length);
    for (String arg : argNames) {
      this.argNames.add(arg);
    }
  }
  
  public abstract a evaluate(Map<String, a> parameters);
  public abstract boolean isCacheable();
}
