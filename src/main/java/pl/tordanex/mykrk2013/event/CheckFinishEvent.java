/*
 * Holds one UpdateInfo in a public field, also returned by getInfo.
 */
package pl.tordanex.mykrk2013.event;

import pl.tordanex.mykrk2013.update.UpdateInfo;

public class CheckFinishEvent {
	public UpdateInfo info;
	
	public CheckFinishEvent(UpdateInfo info) {
		this.info = info;
	}
	
	public UpdateInfo getInfo() {
		return info;
	}
}
