/*
 * Replaces LinkMovementMethod's link handling for a TextView. A touch is mapped to a character
 * offset, and on release a URLSpan there is opened by its URL: tel and http links go through
 * ACTION_VIEW, and text containing "@" goes to a mail chooser. Other clickable spans run their own
 * onClick, and touches off any link fall through to the parent class.
 */
package pl.tordanex.mykrk2013.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinksMovementMethods extends LinkMovementMethod {

	public static LinksMovementMethods instance;

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Removing padding and adding the scroll offset turns view coordinates into layout
			// coordinates, so the line and offset lookups match the text under the finger.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

			// Down is also consumed here, so the whole tap on a link stays with this method.
			if (link.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					if (link[0] instanceof URLSpan) {
						URLSpan urlSpan = (URLSpan) link[0];
						String url = urlSpan.getURL();

						Context context = widget.getContext();
						Intent intent = null;
						if (url.startsWith("tel:")) {
							Uri uri = Uri.parse(url);
							intent = new Intent(Intent.ACTION_VIEW, uri);
						} else if (url.contains("http") || url.contains("https")) {
							Uri uri = Uri.parse(url);
							intent = new Intent(Intent.ACTION_VIEW, uri);
						} else {
							if (url.contains("@")) {
								Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
										Uri.fromParts("mailto", url.replace("mailto:", ""), null));
								Intent chooserIntent = Intent.createChooser(sendIntent, url.replace("mailto:", ""));
								context.startActivity(chooserIntent);
							}
							return true;
						}
						intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
						context.startActivity(intent);
					} else
						link[0].onClick(widget);
				}
				return true;
			}
		}

		return super.onTouchEvent(widget, buffer, event);
	}

	public static MovementMethod getInstance() {
		if (instance == null)
			instance = new LinksMovementMethods();

		return instance;
	}

}
