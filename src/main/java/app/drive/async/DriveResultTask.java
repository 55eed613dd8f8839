/*
 * Base for Drive calls that produce a result R, typed with q and built by passing Drive.CU to the
 * superclass.
 */
package app.drive.async;

import com.google.android.gms.common.api.BaseImplementation;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.internal.q;

public abstract class DriveResultTask<R extends Result> extends BaseImplementation.a<R, q> {
    public DriveResultTask() {
        super(Drive.CU);
    }

    public static abstract class StatusResultTask extends DriveResultTask {
        @Override
        public Result c(Status status) {
            // Status implements Result, so the given status is returned unchanged as the result
            // with no wrapper.
            return status;
        }
    }

}
