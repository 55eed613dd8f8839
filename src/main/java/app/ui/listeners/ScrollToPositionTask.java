/*
 * Runnable that puts the document fragment's scroll view back at its saved position, with x taken
 * from scrollPosition[0] and y from scrollPosition[1].
 */
package app.ui.listeners;

import android.widget.ScrollView;

import pl.tordanex.mykrk2013.fragment.DocumentFragment;

public class ScrollToPositionTask implements Runnable {
	public final DocumentFragment document;
	
	public ScrollToPositionTask(DocumentFragment document) {
		this.document = document;
	}
	
	@Override
	public void run() {
		ScrollView view = document.scrollView;
		view.scrollTo(document.scrollPosition[0], document.scrollPosition[1]);
	}
}
