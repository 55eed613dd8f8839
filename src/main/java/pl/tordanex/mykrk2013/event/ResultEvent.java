/*
 * Abstract base keeping a boolean result in a public field, read by getResult.
 */
package pl.tordanex.mykrk2013.event;

public abstract class ResultEvent {

	public boolean result;

	public ResultEvent(boolean result) {
		this.result = result;
	}

	public boolean getResult() {
		return result;
	}

}
