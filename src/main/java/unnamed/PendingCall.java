/*
 * Holds a single process-wide pending call, identified by a UUID (random or given) plus a request
 * code, with an optional request intent. makePending puts an instance in the static slot and
 * replaces any earlier one. takePending later claims it only when both the id and the request code
 * match, and clears the slot when it does.
 */
package unnamed;

import android.content.Intent;

import java.util.UUID;

public class PendingCall {

  private UUID callId;
  private int requestCode;
  private Intent requestIntent;
  private static PendingCall pending;

  public static PendingCall getPending(){
    return pending;
  }

  public static synchronized PendingCall takePending(UUID callId, int requestCode) {
    PendingCall p = getPending();
    // A mismatch leaves the slot untouched: the right id with request code 2 instead of 1 returns
    // null, and the call stays pending.
    if (p == null || !p.getCallId().equals(callId) || p.getRequestCode() != requestCode) return null;
    setPending(null);
    return p;
  }

  private static synchronized boolean setPending(PendingCall p) {
    PendingCall prevPending = getPending();
    pending = p;
    // Reports whether another call was pending before this replacement.
    return prevPending != null;
  }

  public PendingCall(int requestCode){
    this(requestCode, UUID.randomUUID());
  }

  public PendingCall(int requestCode, UUID callId) {
    this.callId = callId;
    this.requestCode = requestCode;
  }

  public Intent getRequestIntent() {
    return requestIntent;
  }

  public UUID getCallId() {
    return callId;
  }

  public int getRequestCode() {
    return requestCode;
  }

  public void setRequestCode(int requestCode) {
    this.requestCode = requestCode;
  }

  public void setRequestIntent(Intent requestIntent) {
    this.requestIntent = requestIntent;
  }

  /**
   * Returns true when an earlier pending call was overwritten.
   */
  public boolean makePending() {
    return setPending(this);
  }

}
