package unnamed;

/**
 * Told when a coach mark tutorial starts showing and when it finishes.
 */
public interface CoachMarkListener {

    void onStarted(CoachMarkController controller);

    void onFinished(CoachMarkController controller);
}
