/*
 * Carries one int message value in a public field, returned by getMessage.
 */
package pl.tordanex.mykrk2013.event;

public class UpdateErrorEvent {
	public int message;
	
	public UpdateErrorEvent(int message) {
		this.message = message;
	}
	
	public int getMessage() {
		return message;
	}
}
