/*
 * Intercepts view creation during layout inflation and gives each TextView, including its
 * subclasses, a typeface loaded from the app's assets. onCreateView first asks the context if it
 * is itself a factory, then the wrapped delegate, and then the inflater directly, trying the
 * android.widget. and android.webkit. prefixes for bare tag names. onViewCreated then looks for a
 * font path in this order: the raw inflation attribute, the styled attribute, the textAppearance
 * style, and finally a theme style chosen from the view's id or class. When every lookup comes
 * back empty, a fixed font file from the assets is passed to the loader instead.
 */
package app.calligraphy;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.HashMap;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/** {@link android.view.LayoutInflater.Factory} which intercepts view creation in order to
 * apply a custom {@link android.graphics.Typeface} to inflated TextViews.
 */
public class FontInflaterFactory implements LayoutInflater.Factory {

    /**
     * Maps each stock TextView class to the theme attribute that holds its default style. The
     * lookup uses view.getClass() exactly, so any class not listed here, including app-defined
     * subclasses, falls back to android.R.attr.textAppearance.
     */
    public static final Map<Class<? extends TextView>, Integer> textViewStyles = new HashMap<Class<? extends TextView>, Integer>() {{
        put(TextView.class, android.R.attr.textViewStyle);
        put(Button.class, android.R.attr.buttonStyle);
        put(EditText.class, android.R.attr.editTextStyle);
        put(AutoCompleteTextView.class, android.R.attr.autoCompleteTextViewStyle);
        put(MultiAutoCompleteTextView.class, android.R.attr.autoCompleteTextViewStyle);
        put(CheckBox.class, android.R.attr.checkboxStyle);
        put(RadioButton.class, android.R.attr.radioButtonStyle);
        put(ToggleButton.class, android.R.attr.buttonStyleToggle);
    }};
    /* Package prefixes tried for view names that are not fully qualified */
    public static final String[] widgetPackages = {
        "android.widget.",
        "android.webkit."
    };

    /**
     * Factory that was installed before this one. It is consulted only when the context is not a
     * factory or returns null, and it may itself be null.
     */
    public final LayoutInflater.Factory delegate;

    /**
     * Custom attribute that holds the font path. With -1, every lookup below returns null, so the
     * fixed fallback font is used.
     */
    public final int fontAttrResId;

    public FontInflaterFactory(LayoutInflater.Factory factory, int attributeId) {
        this.fontAttrResId = attributeId;
        this.delegate = factory;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Create the view first, then set the Typeface based on the font path attribute.
        // Check for a custom view inflater on the context.
        View view = context instanceof LayoutInflater.Factory ? ((LayoutInflater.Factory) context).onCreateView(name, context, attrs) : null;
        // Fallback to the wrapped delegate.
        if (delegate != null && view == null) {
            view = delegate.onCreateView(name, context, attrs);
        }
        if (view == null) {
            // A name without a dot is a framework tag, so each prefix is tried until one works.
            // For example, 'WebView' fails as android.widget.WebView and is then found as
            // android.webkit.WebView.
            if (!name.contains(".")) {
                for (String widgetPackage : widgetPackages) {
                    view = createViewSafely(name, widgetPackage, context, attrs);
                    if (view != null) {
                        break;
                    }
                }
            } else {
                // Fully qualified names, such as custom views, are created without a prefix.
                view = createViewSafely(name, null /* No Prefix */, context, attrs);
            }
        }
        // The view may still be null here; onViewCreated passes null and non-TextViews through
        // untouched.
        return onViewCreated(context, attrs, view);
    }

    private View onViewCreated(Context context, AttributeSet attrs, View view) {
        if (view instanceof TextView) {
            // Each later lookup runs only if every earlier one gave null or an empty string.
            String fontPath = resolveFontPath(context, attrs);
            if (TextUtils.isEmpty(fontPath)) {
                fontPath = resolveTextFontPath(context, attrs);
            }
            if (TextUtils.isEmpty(fontPath)) {
                fontPath = resolveTextAppearanceFontPath(context, attrs);
            }

            // This means we didn't find anything in the inflation attributes or style
            // But we should at least attempt to use the theme. If this fails, we've failed.
            if (TextUtils.isEmpty(fontPath)) {
                // The value -1 means "not chosen"; all three stay -1 unless the view's id names an
                // action bar title or subtitle.
                int defaultStyleId = -1;
                int defaultAppearanceId = -1;
                int defaultAppearanceFontPathId = -1;
                // The title takes its font from the theme's actionBarStyle, through that style's
                // titleTextStyle, rather than from its class style.
                if (isViewNamed(view, "action_bar_title")) {
                    // Try and retrieve the actionbar style information
                    defaultStyleId = android.R.attr.actionBarStyle;
                    defaultAppearanceId = android.R.attr.titleTextStyle;
                    defaultAppearanceFontPathId = fontAttrResId;
                } else if (isViewNamed(view, "action_bar_subtitle")) {
                    defaultStyleId = android.R.attr.actionBarStyle;
                    defaultAppearanceId = android.R.attr.subtitleTextStyle;
                    defaultAppearanceFontPathId = fontAttrResId;
                }
                // If we failed the above search, we can lookup the default TextView style.
                if (defaultStyleId == -1)
                    defaultStyleId = textViewStyles.containsKey(view.getClass()) ? textViewStyles.get(view.getClass()) : android.R.attr.textAppearance;
                // The three-step lookup is used only for the action bar cases. Every other view
                // reads the attribute straight from its class style; for example, a Button
                // resolves buttonStyle from the theme.
                if (defaultAppearanceId != -1 && defaultAppearanceFontPathId != -1) {
                    fontPath = resolveStyleFontPath(context, defaultStyleId, defaultAppearanceId, defaultAppearanceFontPathId);
                } else {
                    fontPath = resolveStyleFontPath(context, defaultStyleId);
                }
            }

            // The id check is repeated because the earlier one runs only when no font path was
            // found. Only action bar title and subtitle views are applied with deferred set to
            // true.
            final boolean deferred = isViewNamed(view, "action_bar_title") || isViewNamed(view, "action_bar_subtitle");
            CalligraphyUtils.applyFontToTextView((TextView) view, uk.co.chrisjenx.calligraphy.TypefaceUtils.load(context.getAssets(), TextUtils.isEmpty(fontPath) ? "MyriadPro-Regular.ttf" : fontPath), deferred);
        }
        return view;
    }

    /* ----------------------- *
     * TEXT APPEARANCE HELPERS *
     * ----------------------- */

    // Reads the font attribute directly from the inflation attributes, either as a string resource or a raw value.
    private String resolveFontPath(Context context, AttributeSet attrs) {
        if (fontAttrResId == -1) {
            return null;
        }
        final String attributeName;
        try {
            // The attribute is matched by its entry name with a null namespace, and an id that
            // cannot be resolved ends the lookup.
            attributeName = context.getResources().getResourceEntryName(fontAttrResId);
        } catch (Resources.NotFoundException ignored) {
            return null;
        }
        // A value written as a string resource reference gives a positive id and is resolved to
        // its text. Otherwise the literal value is returned, or null when the attribute is absent.
        final int stringResourceId = attrs.getAttributeResourceValue(null, attributeName, -1);
        if (stringResourceId > 0) {
            return context.getString(stringResourceId);
        }
        return attrs.getAttributeValue(null, attributeName);
    }

    // Reads the font attribute through the view's styled attributes.
    private String resolveTextFontPath(Context context, AttributeSet attrs) {
        if (fontAttrResId == -1) {
            return null;
        }
        // Unlike the raw read, obtainStyledAttributes also applies the view's style reference and
        // the theme, so a font set in a style is found here.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{fontAttrResId});
        if (typedArray != null) {
            try {
                final String fontPath = typedArray.getString(0);
                if (!TextUtils.isEmpty(fontPath)) {
                    return fontPath;
                }
            } catch (Exception ignored) {
            } finally {
                // recycle runs on every path, including the early return, because TypedArrays are
                // pooled.
                typedArray.recycle();
            }
        }
        return null;
    }

    // Reads the font attribute from the view's android:textAppearance style.
    private String resolveTextAppearanceFontPath(Context context, AttributeSet attrs) {
        if (fontAttrResId == -1) {
            return null;
        }
        int textAppearanceId = -1;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textAppearance});
        if (typedArray != null) {
            try {
                // The result is -1 when the view sets no textAppearance.
                textAppearanceId = typedArray.getResourceId(0, -1);
            } catch (Exception ignored) {
                return null;
            } finally {
                typedArray.recycle();
            }
        }
        // Second step: reads the font attribute from inside the textAppearance style.
        typedArray = context.obtainStyledAttributes(textAppearanceId, new int[]{fontAttrResId});
        if (typedArray == null) {
            return null;
        }
        try {
            return typedArray.getString(0);
        } catch (Exception ignored) {
            return null;
        } finally {
            typedArray.recycle();
        }
    }

    // Resolves the style from the theme, then its sub style, then the font attribute inside the sub style.
    private static String resolveStyleFontPath(Context context, int styleId, int subStyleId, int attributeId) {
        if (styleId == -1 || attributeId == -1) {
            return null;
        }
        final Resources.Theme theme = context.getTheme();
        final TypedValue value = new TypedValue();
        // With resolveRefs set to true, references are followed so that value.resourceId is the
        // style's own id.
        theme.resolveAttribute(styleId, value, true);
        TypedArray typedArray = theme.obtainStyledAttributes(value.resourceId, new int[]{subStyleId});
        int subStyleResId;
        try {
            // The result is -1 when the style does not set the sub style, for example when there
            // is no titleTextStyle.
            subStyleResId = typedArray.getResourceId(0, -1);
        } catch (Exception ignored) {
            return null;
        } finally {
            typedArray.recycle();
        }
        if (subStyleResId == -1) {
            return null;
        }
        // The font attribute is read from the sub style itself, not from the outer style.
        typedArray = context.obtainStyledAttributes(subStyleResId, new int[]{attributeId});
        if (typedArray == null) {
            return null;
        }
        try {
            return typedArray.getString(0);
        } catch (Exception ignored) {
            return null;
        } finally {
            typedArray.recycle();
        }
    }

    // Resolves the style from the theme and reads the font attribute from it.
    private String resolveStyleFontPath(Context context, int styleId) {
        if (styleId == -1 || fontAttrResId == -1) {
            return null;
        }
        final Resources.Theme theme = context.getTheme();
        final TypedValue value = new TypedValue();
        theme.resolveAttribute(styleId, value, true);
        // Reads fontAttrResId from the class style resolved from the theme.
        final TypedArray typedArray = theme.obtainStyledAttributes(value.resourceId, new int[]{fontAttrResId});
        try {
            return typedArray.getString(0);
        } catch (Exception ignored) {
            return null;
        } finally {
            typedArray.recycle();
        }
    }

    /* ACTION BAR UTILS */
    public static boolean isViewNamed(View view, String name) {
        // Only the entry name is compared, case-insensitively, so a framework id and an app id
        // with the same name both match. Views with no id never match.
        return view.getId() != View.NO_ID && view.getResources().getResourceEntryName(view.getId()).equalsIgnoreCase(name);
    }

    public View createViewSafely(String name, String prefix, Context context, AttributeSet attrs) {
        try {
            // Any failure, such as a class missing under the given prefix, yields null so the
            // caller can try the next prefix.
            return LayoutInflater.from(context).createView(name, prefix, attrs);
        } catch (Exception ignored) {
            return null;
        }
    }

}
