package tagmanager.rules;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.android.gms.internal.d_2.a_2;

import java.util.Map;

public class ScreenResolutionMacro extends Macro  {

  public static final String functionName = com.google.android.gms.internal.a_2.RESOLUTION .toString();
  public final Context context;

  public ScreenResolutionMacro(Context context) {
    super(functionName);
    this.context = context;
  }
  
  @Override
  public a_2 evaluate(Map<String, a_2> parameters) {
    DisplayMetrics dm = new DisplayMetrics();
    WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    wm.getDefaultDisplay().getMetrics(dm);
    // Width and height in pixels joined by "x", e.g. "1080x1920".
    String value = String.valueOf(dm.widthPixels) + "x" + String.valueOf(dm.heightPixels);
    return ValueUtil.objectToValue(value);
  }

  @Override
  public boolean isCacheable() {
    // Reported as cacheable, though the metrics are read from the default display on each
    // evaluation.
    return true;
  }

}
