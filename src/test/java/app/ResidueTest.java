/*
 * Tests three adapters: a games request-update result, a Drive contents callback and a fitness
 * sensor forwarder. Each test collects what the code hands on into a list or reads it back, then
 * checks the values and their order.
 */
package app;

import com.google.android.gms.common.api.BaseImplementation;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Contents;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.internal.OnContentsResponse;
import com.google.android.gms.fitness.data.DataPoint;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.drive.async.ContentsCallback;
import app.fitness.dispatch.SensorEventForwarder;
import app.games.results.RequestUpdateResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** Games results, Drive contents replies, fitness forwarding. */
public class ResidueTest {

    @Test
    public void gamesRequestOutcomeOfUnknownIdIsRefused() {
        // Built with null as its first argument, the result still reports status 7 but refuses
        // lookup of the ID r1.
        RequestUpdateResult result = new RequestUpdateResult(null, new Status(7));
        assertEquals(7, result.getStatus().getStatusCode());
        try {
            result.getRequestOutcome("r1");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Unknown request ID r1", e.getMessage());
        }
    }

    @Test
    public void driveContentsRepliesReachTheWaitingHolder() {
        List<DriveApi.DriveContentsResult> got = new ArrayList<>();
        // The holder is a lambda that appends each delivered result, so got keeps the delivery
        // order.
        BaseImplementation.b<DriveApi.DriveContentsResult> holder = got::add;
        ContentsCallback callback = new ContentsCallback(holder, null);
        callback.a(new OnContentsResponse(new Contents(3), false));
        callback.a(new OnContentsResponse(new Contents(4), true));
        callback.o(new Status(8));
        // The replies arrive in call order: the unflagged reply gives 0, the reply flagged true
        // gives -1, and the failure keeps its status 8 with no contents.
        assertEquals(0, got.get(0).getStatus().getStatusCode());
        assertEquals(-1, got.get(1).getStatus().getStatusCode());
        assertEquals(8, got.get(2).getStatus().getStatusCode());
        assertNull(got.get(2).getDriveContents());
    }

    @Test
    public void fitnessPointsAreForwarded() throws Exception {
        List<DataPoint> got = new ArrayList<>();
        SensorEventForwarder forwarder = new SensorEventForwarder(got::add);
        DataPoint a = new DataPoint(), b = new DataPoint();
        forwarder.publish(a);
        // A list is forwarded element by element, in order, after the single point, so a appears
        // twice.
        forwarder.publish(Arrays.asList(b, a));
        assertEquals(Arrays.asList(a, b, a), got);
    }
}
