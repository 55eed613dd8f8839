/*
 * ResultEvent subtype passing its boolean result unchanged to the base constructor.
 */
package pl.tordanex.mykrk2013.event;

public class UnpackFinishEvent extends ResultEvent {
	public UnpackFinishEvent(boolean result) {
		super(result);
	}
}
