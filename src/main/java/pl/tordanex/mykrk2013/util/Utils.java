package pl.tordanex.mykrk2013.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;


import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.view.URLSpanNoUnderline;

/**
 * Assorted screen, geo, text, intent and format helpers. Holds only static methods.
 */
public abstract class Utils {

    /**
     * Width of the default display in pixels.
     */
    public static int getWindowWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * White query text and a paler white hint, for a search view on the coloured action bar.
     */
    public static void customizeSearchView(SearchView searchView) {
        EditText searchText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchText.setTextColor(Color.WHITE);
        searchText.setHintTextColor(Color.argb(160, 255, 255, 255));
    }

    public static int dipsToPixels(Context context, int dips) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Distance in metres between two coordinates given in degrees.
     */
    public static float distanceBetween(float latitude1, float longitude1, float latitude2, float longitude2) {
        float[] results = new float[1];
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
        return results[0];
    }

    /**
     * Metres below 1000 ("350 m"), otherwise kilometres with one decimal ("1.2 km").
     */
    public static String humanReadableDistance(long meters) {
        if (meters < 1000) {
            return meters + " m";
        }
        return String.format(Locale.getDefault(), "%.1f km", meters / 1000d);
    }

    public static Picasso getPicasso(Context context) {
        return Picasso.with(context);
    }

    /**
     * The text without its trailing whitespace (Html.fromHtml ends paragraphs with blank lines).
     * Spans are kept.
     */
    public static CharSequence trimTrailingWhitespace(CharSequence text) {
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(0, end);
    }

    /**
     * Replaces every link span by one that draws no underline, in place.
     */
    public static Spannable removeUnderlines(Spannable text) {
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new URLSpanNoUnderline(span.getURL()), start, end, 0);
        }
        return text;
    }

    /**
     * Opens a maps app searching for the address text.
     */
    public static Intent generateNavigationIntent(String address) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
    }

    /**
     * Opens a maps app with a route from the origin to the destination, both as "lat,lng".
     */
    public static Intent generateAndDrawNavigationIntent(String destination, String origin) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?saddr="
                + Uri.encode(origin) + "&daddr=" + Uri.encode(destination)));
    }

    /**
     * Parses "#RRGGBB" or "#AARRGGBB"; the leading # may be left out.
     */
    public static int getColorFromHex(String hex) {
        return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
    }

    /**
     * Red, green and blue (0-255) of a colour in the form getColorFromHex reads.
     */
    public static int[] hex2Rgb(String hex) {
        int color = getColorFromHex(hex);
        return new int[] { Color.red(color), Color.green(color), Color.blue(color) };
    }

    /**
     * A copy of the drawable with the text drawn in white, bold, centred in its upper part (the
     * head of a map pin).
     */
    public static BitmapDrawable writeOnDrawable(Context context, int drawableId, String text) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        paint.setTextSize(width / 3f);
        float baseline = height * 0.4f - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(text, width / 2f, baseline, paint);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Today moved by amount units of the Calendar field, as "yyyy-MM-dd".
     */
    public static String currentDateFormattedAdder(int calendarField, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(calendarField, amount);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * The device's ANDROID_ID.
     */
    public static String getUniqueDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
