/*
 * ResultEvent subtype that only forwards a boolean result to its base.
 */
package pl.tordanex.mykrk2013.event;

public class RssFinishEvent extends ResultEvent {

	public RssFinishEvent(boolean result) {
		super(result);
	}

}
