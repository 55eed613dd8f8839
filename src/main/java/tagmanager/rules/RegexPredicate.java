/*
 * String predicate that compiles the pattern as a Java regex and is true when it matches anywhere
 * in the value; a true IGNORE_CASE parameter makes matching case-insensitive.
 */
package tagmanager.rules;

import com.google.android.gms.internal.d.a;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegexPredicate extends StringPredicate  {

  public static final String functionName = com.google.android.gms.internal.a.REGEX .toString();
  public static final String ignoreCaseKey = com.google.android.gms.internal.b.IGNORE_CASE .toString();

  public RegexPredicate() {
    super(functionName);
  }
  
  public boolean matches(String value, String pattern, Map<String, a> parameters) {
    // UNICODE_CASE only affects matching once CASE_INSENSITIVE is also set, so by default matching
    // stays case-sensitive.
    int flags = Pattern.UNICODE_CASE;
    a ignoreCase = parameters.get(ignoreCaseKey);
    if (ValueUtil.valueToBoolean(ignoreCase).booleanValue()) {
      flags |= Pattern.CASE_INSENSITIVE;
    }
    try {
      Pattern pat = Pattern.compile(pattern, flags);
      Matcher match = pat.matcher(value);
      // find() searches for a substring, so "b+" matches "abc" without anchors.
      return match.find();
    } catch (PatternSyntaxException e) {
      // An invalid pattern counts as no match instead of throwing.
      return false;
    }
  }

}
