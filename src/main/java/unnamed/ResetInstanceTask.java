package unnamed;

final class ResetInstanceTask implements Runnable {

  @Override
  public void run() {
    // Hands the current pending events over, then starts with an empty store.
    AppEventsLoggerImpl.saveEvents(EventTracker.pendingEvents);
    EventTracker.pendingEvents = new PendingEventStore();
  }
}
