/*
 * Wraps a LayoutInflater so that its factory is a FontInflaterFactory chained to whatever factory
 * it already had, and keeps that wrapping in every cloneInContext copy.
 */
package app.calligraphy;

import android.content.Context;
import android.view.LayoutInflater;

/** Inflater that installs a {@link FontInflaterFactory} on itself and on every clone. */
public class FontLayoutInflater extends LayoutInflater {

    public final int fontAttrResId;

    public FontLayoutInflater(LayoutInflater original, Context newContext, int fontAttrResId) {
        super(original, newContext);
        this.fontAttrResId = fontAttrResId;
        // The instanceof check stops a clone that already carries the wrapper from being wrapped a
        // second time.
        if (!(getFactory() instanceof FontInflaterFactory)) {
            setFactory(new FontInflaterFactory(getFactory(), this.fontAttrResId));
        }
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return new FontLayoutInflater(this, newContext, fontAttrResId);
    }
}
