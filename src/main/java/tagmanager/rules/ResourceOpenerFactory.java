/*
 * Chooses LegacyResourceOpener on API levels below FROYO (8) and DefaultResourceOpener otherwise.
 */
package tagmanager.rules;

import android.os.Build;

public class ResourceOpenerFactory {
  public ResourceOpener createLoader() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
      return new LegacyResourceOpener();
    }
    return new DefaultResourceOpener();
  }
}
