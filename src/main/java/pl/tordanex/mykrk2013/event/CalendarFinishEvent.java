/*
 * Passes one boolean result to ResultEvent and adds no state.
 */
package pl.tordanex.mykrk2013.event;

public class CalendarFinishEvent extends ResultEvent {

	public CalendarFinishEvent(boolean result) {
		super(result);
	}
}
