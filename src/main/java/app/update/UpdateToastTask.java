/*
 * Runnable that shows a short toast for a string resource through the service's application
 * context. The text is resolved when the task runs, not when it is built.
 */
package app.update;

import android.widget.Toast;

import pl.tordanex.mykrk2013.update.UpdateService;

public class UpdateToastTask implements Runnable {

    public final int messageResId;
    public final UpdateService service;

    public UpdateToastTask(UpdateService service, int messageResId) {
        this.service = service;
        this.messageResId = messageResId;
    }

    @Override
    public void run() {
        Toast.makeText(service.getApplicationContext(), service.getString(messageResId), Toast.LENGTH_SHORT).show();
    }
}
