package pl.tordanex.mykrk2013.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.RatingBar;

import androidx.core.content.ContextCompat;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import pl.tordanex.mykrk2013.R;

/**
 * Icon drawables from the icon font and the colours of rating bars.
 */
public abstract class GraphicUtils {

    /**
     * The icon in the given colour resource, sizeDp dips square.
     */
    public static Drawable getDrawable(Context context, Iconify.IconValue icon, int colorRes, int sizeDp) {
        return new IconDrawable(context, icon).colorRes(colorRes).sizeDp(sizeDp);
    }

    /**
     * The icon in normalColorRes, and in pressedColorRes while pressed or selected. It takes the
     * size of the view it is shown in.
     */
    public static Drawable generateStateList(Context context, Iconify.IconValue icon, int normalColorRes, int pressedColorRes) {
        StateListDrawable states = new StateListDrawable();
        Drawable pressed = new IconDrawable(context, icon).colorRes(pressedColorRes);
        states.addState(new int[] { android.R.attr.state_pressed }, pressed);
        states.addState(new int[] { android.R.attr.state_selected }, pressed);
        states.addState(new int[] {}, new IconDrawable(context, icon).colorRes(normalColorRes));
        return states;
    }

    /**
     * Orange stars on grey empty ones.
     */
    public static void styleRatingBar(RatingBar ratingBar) {
        Context context = ratingBar.getContext();
        tintRatingBar(ratingBar, ContextCompat.getColor(context, R.color.krk_orange),
                ContextCompat.getColor(context, R.color.border));
    }

    /**
     * Same colours as styleRatingBar, in half-star steps.
     */
    public static void styleRatingBarWithStepSize(RatingBar ratingBar) {
        ratingBar.setStepSize(0.5f);
        styleRatingBar(ratingBar);
    }

    /**
     * White stars on translucent white, for the coloured rows of object lists.
     */
    public static void styleRatingBarWhiteForMenuList(RatingBar ratingBar) {
        tintRatingBar(ratingBar, Color.WHITE, Color.argb(90, 255, 255, 255));
    }

    public static void tintRatingBar(RatingBar ratingBar, int filledColor, int emptyColor) {
        ratingBar.setProgressTintList(ColorStateList.valueOf(filledColor));
        ratingBar.setSecondaryProgressTintList(ColorStateList.valueOf(emptyColor));
        ratingBar.setProgressBackgroundTintList(ColorStateList.valueOf(emptyColor));
    }
}
