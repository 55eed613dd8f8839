/*
 * Macro that returns the default display's size as a "widthxheight" string, such as "1080x1920",
 * read from DisplayMetrics; reports itself cacheable.
 */
package tagmanager.rules;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.android.gms.internal.d.a;

import java.util.Map;

public class ScreenResolutionMacro extends Macro  {

  public static final String functionName = com.google.android.gms.internal.a.RESOLUTION .toString();
  public final Context context;

  public ScreenResolutionMacro(Context context) {
    super(functionName);
    this.context = context;
  }
  
  @Override
  public a evaluate(Map<String, a> parameters) {
    // A fresh DisplayMetrics is filled by getMetrics on each call, so no values carry over between
    // calls.
    DisplayMetrics dm = new DisplayMetrics();
    WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    wm.getDefaultDisplay().getMetrics(dm);
    // widthPixels and heightPixels follow the display's current orientation, so rotating the
    // device swaps the two numbers.
    String value = String.valueOf(dm.widthPixels) + "x" + String.valueOf(dm.heightPixels);
    return ValueUtil.objectToValue(value);
  }

  @Override
  public boolean isCacheable() {
    return true;
  }

}
