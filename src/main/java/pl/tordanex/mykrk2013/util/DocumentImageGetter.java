/*
 * Acts as an Html.ImageGetter: it turns an image source from HTML into a Drawable read from the
 * app's files/<APP_VERSION>/ folder. Every constructor rewrites the static filesDir shared by all
 * instances. The optional maxWidth rescales each loaded image.
 */
package pl.tordanex.mykrk2013.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import java.io.File;

public class DocumentImageGetter implements Html.ImageGetter {
    public static String filesDir;
    public Integer maxWidth;

    public DocumentImageGetter(Context context) {
        filesDir = getFilesDir(context);
    }

    public DocumentImageGetter(Context context, Integer maxWidth) {
        this(context);
        this.maxWidth = maxWidth;
    }

    public static String getBaseDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/";
    }

    public static String getFilesDir(Context context) {
        return getBaseDir(context) + Constant.APP_VERSION + "/";
    }

    @Override
    public Drawable getDrawable(String source) {
        int length;
        source = source.replace("\\\"", "");
        String attachmentPath;
        int length2;
        // Takes the text after "pliki/" or "zalacznik/", drops its last two characters and removes
        // the slashes. For example, "img/pliki/10/20ab" gives "10/20" and then "1020". A marker
        // inside the final two characters makes substring throw.
        if (source.contains("pliki/")) {
            length = source.indexOf("pliki/") + 6;
            length2 = source.length() - 2;
            attachmentPath = source.substring(length, length2);
        } else if (source.contains("zalacznik/")) {
            length = source.indexOf("zalacznik/") + 10;
            length2 = source.length() - 2;
            attachmentPath = source.substring(length, length2);
        } else {
            attachmentPath = "";
        }
        String name = attachmentPath.replace("/", "");
        // Tries ".jpg", ".png" and ".gif" in turn, then the name followed by a space. Returns null
        // when none exists or the file does not decode.
        File file = new File(filesDir, name + ".jpg");
        if (!file.exists()) {
            file = new File(filesDir, name + ".png");
        }
        if (!file.exists()) {
            file = new File(filesDir, name + ".gif");
        }
        if (!file.exists()) {
            file = new File(filesDir, name + " ");
            if (!file.exists()) {
                return null;
            }
        }
        Drawable drawable = Drawable.createFromPath(file.getAbsolutePath());
        if (drawable == null) {
            return null;
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        if (this.maxWidth != null) {
            length2 = drawable.getIntrinsicWidth();
            length = drawable.getIntrinsicHeight();
            // Scales the width to maxWidth times 0.5 above 1050, times 1.0 below 550, and times
            // 0.7 otherwise, keeping the aspect ratio. For example, maxWidth 800 with a 400x300
            // image gives scale 1.4 and bounds of 560x420.
            double scale = (((double) this.maxWidth.intValue()) / ((double) length2)) * (this.maxWidth.intValue() > 1050 ? 0.5d : this.maxWidth.intValue() < 550 ? 1.0d : 0.7d);
            drawable.setBounds(0, 0, (int) (((double) length2) * scale), (int) (scale * ((double) length)));
        }
        return drawable;
    }
}
