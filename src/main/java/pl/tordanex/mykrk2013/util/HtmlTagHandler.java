package pl.tordanex.mykrk2013.util;

import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.TypefaceSpan;

import java.util.Stack;

import org.xml.sax.XMLReader;

/**
 * Handles the tags Html.fromHtml passes on: ul, ol, li, code, center, s and strike. An opening tag
 * leaves a zero-width SPAN_MARK_MARK marker at the current end, and the closing tag turns the
 * latest marker into real spans over the text written since then.
 */
public class HtmlTagHandler implements Html.TagHandler {

	// used to store the types of the enclosing lists
	public Stack<String> listTypes = new Stack<String>();

	// used to store the counters of the enclosing ordered lists
	public Stack<Integer> listCounters = new Stack<Integer>();

	/**
	 * Apply the <code>markers</code> spans to the text starting at the last
	 * marker span of the given class found within <code>output</code>.
	 * 
	 * @param output
	 *            Editable text to search for markers.
	 * @param markerSpanClass
	 *            Class representing marker spans to be applied to the text.
	 * @param force
	 *            If true append a newline to the text before applying the
	 *            spans.
	 * @param markers
	 *            Array of span objects to apply to the text ending with the
	 *            marker span.
	 */
	public final void applyBlockSpans(Editable output, Class markerSpanClass, boolean force, Object... markers) {

		Object marker = null;

		Object[] spans = output.getSpans(0, output.length(), markerSpanClass);

		if (spans.length != 0) {
			// Walks backwards because nested tags of one kind leave several markers, and a closing
			// tag belongs to the one opened last.
			for (int i = spans.length; i > 0; i--) {
				if (output.getSpanFlags(spans[i - 1]) == Spannable.SPAN_MARK_MARK) {
					marker = spans[i - 1];
					break;
				}
			}
		}

		int where = output.getSpanStart(marker);
		int len = output.length();

		// The marker is removed in every case, so a later closing tag cannot match it again.
		output.removeSpan(marker);

		// An element that added no text gets no spans.
		if (where != len) {

			// Center passes force, so its span ends after a newline and covers a whole paragraph,
			// which AlignmentSpan needs.
			if (force) {
				output.append("\n");
				len++;
			}

			for (int i = 0, size = markers.length; i < size; i++) {
				// EXCLUSIVE_EXCLUSIVE keeps text appended after the closing tag out of the span.
				output.setSpan(markers[i], where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * Only its leading margin is read, for nested ul margins. It is never attached to text.
	 */
	public static final BulletSpan bulletSpan = new BulletSpan(10);

	/**
	 * Main method of TagHandler
	 */
	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

		if (opening) {
			// opening tag - according to kind of tag

			if (tag.equalsIgnoreCase("ul")) {
				// store the ul type information
				listTypes.push(tag);
			} else if (tag.equalsIgnoreCase("ol")) {
				// store the ol type information and counter start
				listCounters.push(1);
				listTypes.push(tag);
			} else if (tag.equalsIgnoreCase("li")) {
				// + if we're inside an ordered list, add a number format
				// + if we're inside an unordered list, add a bullet format
				if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
					output.append("\n");
				}

				// An li must sit inside a ul or ol. With an empty stack, peek throws
				// EmptyStackException.
				String parentList = listTypes.peek();

				if (parentList.equalsIgnoreCase("ol")) {
					// The marker goes before the number, so the later margin span also covers the
					// "1. " prefix.
					output.setSpan(new OrderedListMarker(), output.length(), output.length(), Spannable.SPAN_MARK_MARK);
					// The number shown is the top counter, so each nested ol starts again at 1.
					output.append(listCounters.peek().toString()).append(". ");

					// increment the counter when it has been used
					int count = listCounters.pop();
					listCounters.push(count + 1); // we need make sure it happens
												// here not in the applyBlockSpans,
												// since the applyBlockSpans
												// sometimes not applied then
				} else if (parentList.equalsIgnoreCase("ul")) {
					output.setSpan(new UnorderedListMarker(), output.length(), output.length(),
							Spannable.SPAN_MARK_MARK);
				}

			} else if (tag.equalsIgnoreCase("code")) {
				output.setSpan(new CodeMarker(), output.length(), output.length(), Spannable.SPAN_MARK_MARK);
			} else if (tag.equalsIgnoreCase("center")) {
				output.setSpan(new CenterMarker(), output.length(), output.length(), Spannable.SPAN_MARK_MARK);
			} else if (tag.equalsIgnoreCase("s") || tag.equalsIgnoreCase("strike")) {
				output.setSpan(new StrikethroughMarker(), output.length(), output.length(), Spannable.SPAN_MARK_MARK);
			}
		} else {
			// closing tag - according to kind of tag

			if (tag.equalsIgnoreCase("ul")) {
				// pull the top item out of the list type stack
				listTypes.pop();
			} else if (tag.equalsIgnoreCase("ol")) {
				// pull the top item out of the list type & counter stack
				listTypes.pop();
				// An ol pushes onto both stacks and a ul onto listTypes only, so the counters stay
				// paired with ol entries.
				listCounters.pop();
			} else if (tag.equalsIgnoreCase("li")) {
			
				String parentList = listTypes.peek();

				if (parentList.equalsIgnoreCase("ul")) {
					// add a newline if we are not at the beginning of a line
					if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
						output.append("\n");
					}

					// ul's need be in the list margin, the parent is the list
					// above me. Ensure we get a margin even if we are in the top
					// level of list
					int listMargin = 10; // 10 is default for bullet
					// listTypes counts both ul and ol. Depth 1 gives a bullet gap of 10. Deeper
					// levels subtract the bullet's own margin, and from depth 3 they also subtract
					// 20 per extra level.
					if (listTypes.size() > 1) { // > 1 is nested
						listMargin -= bulletSpan.getLeadingMargin(true);
						if (listTypes.size() > 2) { // > nested is way in
							// keep bulletSpan constant - adds E N O R M O U S
							// whitespace
							listMargin -= (listTypes.size() - 2) * 20;
						}
					}
					
					// The leading margin is (depth - 1) * 20: 0 at depth 1, 20 at depth 2, 40 at
					// depth 3.
					applyBlockSpans(output, UnorderedListMarker.class, false,
							new LeadingMarginSpan.Standard((listTypes.size() - 1) * 20), // reduces the amount
																						// of margin between the
																						// bullet and the list item
							new BulletSpan(listMargin)); // bullet span forces
															// a default margin
															// otherwise there is
															// none
				} else if (parentList.equalsIgnoreCase("ol")) {
					// add a newline if we are not at the beginning of a line
					if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
						output.append("\n");
					}

					// Depth 1 gives 0. From depth 2 on, the result is always 20: at depth 3 it is
					// 40 - 20, and at depth 4 it is 60 - 40.
					int listMargin = (listTypes.size() - 1) * 20;
					if (listTypes.size() > 2) { // > nested is way in
						// keep bulletSpan constant - adds E N O R M O U S
						// whitespace
						listMargin -= (listTypes.size() - 2) * 20;
					}

					applyBlockSpans(output, OrderedListMarker.class, false, new LeadingMarginSpan.Standard(listMargin));
				}
			} else if (tag.equalsIgnoreCase("code")) {
				// Code is inline: no newline is forced, and only the typeface changes.
				applyBlockSpans(output, CodeMarker.class, false, new TypefaceSpan("monospace"));
			} else if (tag.equalsIgnoreCase("center")) {
				applyBlockSpans(output, CenterMarker.class, true, new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER));
			} else if (tag.equalsIgnoreCase("s") || tag.equalsIgnoreCase("strike")) {
				applyBlockSpans(output, StrikethroughMarker.class, false, new StrikethroughSpan());
			}
		}
	}

	/**
	 * Empty marker types whose class alone identifies the tag, so getSpans finds only markers of
	 * the matching kind.
	 */
	public static class UnorderedListMarker {
	}

	public static class OrderedListMarker {
	}

	public static class CodeMarker {
	}

	public static class CenterMarker {
	}

	public static class StrikethroughMarker {
	}
}
