/*
 * A clickable URL span that keeps the base span's link styling but draws its text with no
 * underline.
 */
package pl.tordanex.mykrk2013.view;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanNoUnderline extends URLSpan {
    public URLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // This must come after the super call, which may turn the underline on.
        ds.setUnderlineText(false);
    }
}
