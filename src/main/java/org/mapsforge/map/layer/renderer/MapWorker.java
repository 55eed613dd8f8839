/*
 * Renders map tiles on a background pausable thread. Each doWork call takes a RendererJob from the
 * shared job queue and skips it when the tile cache already has it, unless the job is labels-only;
 * otherwise DatabaseRenderer draws it, and the cache and layer receive the result. The job always
 * leaves the queue afterwards.
 */
package org.mapsforge.map.layer.renderer;

import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.mapsforge.core.graphics.TileBitmap;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.layer.cache.TileCache;
import org.mapsforge.map.layer.queue.JobQueue;
import org.mapsforge.map.util.PausableThread;

public class MapWorker extends PausableThread {
	/**
	 * Read only in the constructor, so set it before creating a worker; the timing counters exist
	 * only when it was true then.
	 */
	public static boolean DEBUG_TIMING = false;

	public static final Logger logger = Logger.getLogger(MapWorker.class.getName());

	public final AtomicLong totalTime;

	public final AtomicLong jobCount;

	public final TileCache tileCache;

	public final JobQueue<RendererJob> jobQueue;

	public final DatabaseRenderer databaseRenderer;

	public final Layer layer;

	/**
	 * @param tileCache
	 *            the tile cache from which the worker gets its input and to which it writes its output.
	 * @param jobQueue
	 *            the job queue from which the worker gets its input.
	 * @param databaseRenderer
	 *            the map database renderer.
	 * @param layer
	 *            the layer in which this worker is running.
	 */
	public MapWorker(TileCache tileCache, JobQueue<RendererJob> jobQueue, DatabaseRenderer databaseRenderer,
			Layer layer) {
		super();
		if (DEBUG_TIMING) {
			this.totalTime = new AtomicLong();
			this.jobCount = new AtomicLong();
		} else {
			this.totalTime = null;
			this.jobCount = null;
		}

		this.tileCache = tileCache;
		this.jobQueue = jobQueue;
		this.databaseRenderer = databaseRenderer;
		this.layer = layer;
	}

	public final void processJob(RendererJob job) {
		long started = 0;
		if (DEBUG_TIMING) {
			started = System.currentTimeMillis();
		}

		TileBitmap bitmap = this.databaseRenderer.executeJob(job);
		// A bitmap that finishes after the thread was interrupted is neither cached nor triggers a
		// redraw.
		if (!isInterrupted() && bitmap != null) {
			this.tileCache.put(job, bitmap);
			this.layer.requestRedraw();
		}
		// The bitmap reference returned by executeJob is released whether or not it was put into
		// the cache.
		if (bitmap != null) {
			bitmap.decrementRefCount();
		}
		if (DEBUG_TIMING) {
			long finished = System.currentTimeMillis();
			long processed = jobCount.incrementAndGet();
			long total = totalTime.addAndGet(finished - started);
			// Logs every tenth job with an integer average, because total / processed is long
			// division: 10 jobs taking 1234 ms in all log "TIMING 10 123.0".
			if (processed % 10 == 0) {
				logger.log(Level.INFO, "TIMING " + Long.toString(processed) + " "
						+ Double.toString(total / processed));
			}
		}
	}

	@Override
	public void doWork() throws InterruptedException {
		RendererJob rendererJob = this.jobQueue.get();
		try {
			// Labels-only jobs are rendered even when the cache already holds a tile for the job.
			if (!this.tileCache.containsKey(rendererJob) || rendererJob.labelsOnly) {
				processJob(rendererJob);
			}
		} finally {
			// Removal sits in finally, so a job whose rendering throws still leaves the queue.
			this.jobQueue.remove(rendererJob);
		}
	}

	@Override
	public ThreadPriority getThreadPriority() {
		return ThreadPriority.BELOW_NORMAL;
	}

	@Override
	public boolean hasWork() {
		return true;
	}
}
