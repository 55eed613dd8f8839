/*
 * ResultEvent subtype that only forwards its boolean result to the base.
 */
package pl.tordanex.mykrk2013.event;

public class DownloadFinishEvent extends ResultEvent {

	public DownloadFinishEvent(boolean result) {
		super(result);
	}

}
