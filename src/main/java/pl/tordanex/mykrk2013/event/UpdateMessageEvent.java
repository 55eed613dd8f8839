/*
 * Holds one int message in a public field, returned by getMessage.
 */
package pl.tordanex.mykrk2013.event;

public class UpdateMessageEvent {
	public int message;
	
	public UpdateMessageEvent(int message) {
		this.message = message;
	}
	
	public int getMessage() {
		return message;
	}
}
