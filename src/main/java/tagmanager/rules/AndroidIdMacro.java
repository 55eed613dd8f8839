/*
 * Macro that yields the device's Settings.Secure.ANDROID_ID string, or ValueUtil.DEFAULT_VALUE
 * when the setting returns null, and reports itself cacheable.
 */
package tagmanager.rules;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.internal.d.a;

import java.util.Map;

public class AndroidIdMacro extends Macro  {

  public static final String functionName = com.google.android.gms.internal.a.MOBILE_ADWORDS_UNIQUE_ID .toString();
  public final Context context;

  public AndroidIdMacro(Context context) {
    super(functionName);
    this.context = context;
  }

  @Override
  public a evaluate(Map<String, a> parameters) {
    // The lookup goes through the context's ContentResolver each time evaluate runs.
    String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    return id == null ? ValueUtil.DEFAULT_VALUE : ValueUtil.objectToValue(id);
  }

  @Override
  public boolean isCacheable() {
    return true;
  }

}
