/*
 * On each message, builds and shows a rating dialog as a system alert window on behalf of the
 * service's owner. The message's what value and the owner's stored rating configure the dialog.
 * The dialog is stored as the owner's pending task and read back for each window setup step.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.norlevik.services.AvaliarAppHipercardService;

public class HipercardServiceHandler extends Handler {

    final AvaliarAppHipercardService.AvaliarAppThread service;

    public HipercardServiceHandler(AvaliarAppHipercardService.AvaliarAppThread service) {
        this.service = service;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);

        AppLogger.info(AvaliarAppHipercardService.AvaliarAppThread.getThreadTag(service), "dispatchMessage(android.os.Message msg)");

        int what = msg.what;

        // Every message replaces any previous pending task with a new dialog, and the steps below
        // all act on whatever getPendingTask then returns.
        AvaliarAppHipercardService.setPendingTask(service.owner, new RatingMessageDialog(service.owner.getApplicationContext(), AvaliarAppHipercardService.getOrigin(service.owner)));
        AvaliarAppHipercardService.getPendingTask(service.owner).configure(what, AvaliarAppHipercardService.getRating(service.owner));

        // The system alert window type lets the dialog be shown from a service context, which has
        // no activity window to attach to.
        AvaliarAppHipercardService.getPendingTask(service.owner).getWindow().setType(android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        AvaliarAppHipercardService.getPendingTask(service.owner).getWindow()
                .setBackgroundDrawable(service.owner.getApplication().getResources().getDrawable(R.drawable.shape_rounded_dialog));

        AvaliarAppHipercardService.getPendingTask(service.owner).getWindow().getAttributes();
        AvaliarAppHipercardService.getPendingTask(service.owner).show();
    }
}
