/*
 * Holds a progress count and its maximum; the constructor takes progress before max.
 */
package pl.tordanex.mykrk2013.event;

public class ProgressUpdateEvent {
	public int max;
	public int progress;

	public ProgressUpdateEvent(int progress, int max) {
		this.progress = progress;
		this.max = max;
	}

	public int getMax() {
		return max;
	}

	public int getProgress() {
		return progress;
	}

}
