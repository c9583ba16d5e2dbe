/*
 * Timer job that checks connectivity for a chat fragment and, when the device is offline, asks the
 * fragment to show its no-connection message.
 */
package unnamed;

import java.util.TimerTask;

public class ConnectionCheckTask extends TimerTask {

    private final ChatFragment fragment;

    public ConnectionCheckTask(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Skips the check when the fragment is detached, since the connectivity check and the
        // string lookup both need its activity.
        if(fragment != null && fragment.getActivity() != null){
            boolean offline = ConnectivityUtils.isOffline(fragment.getActivity());
            boolean hasActiveSession = fragment.getSession() != null && fragment.getSession().isActive();

            if(offline){
                // The flag passed is true only when there is no active session, so an offline
                // device with a live session passes false.
                fragment.showMessage(fragment.getString(R.string.no_infra_connection_available), !hasActiveSession);
            }
        }
    }
}
