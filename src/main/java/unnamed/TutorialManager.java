/*
 * Tracks which coach-mark tutorials have been shown and runs one tutorial at a time. shouldShow
 * reads a per-id state and falls back to the persistent TutorialStore on the first check for that
 * id. Scheduling removes the current tutorial's overlay, wraps the new tutorial's listener so that
 * starting records the id as shown, and starts it after a delay. When a dismissable tutorial
 * finishes, FaceliftTutorialActivity is brought forward, and the optional outer listener hears of
 * both start and finish.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.norlevik.facelift.tutorial.FaceliftTutorialActivity;

import java.util.HashMap;
import java.util.Map;

public class TutorialManager {

    private static final int DEFAULT_DELAY = 50;
    private final Context context;
    private final Map<String, TutorialState> states;
    private final TutorialStore store;
    private final CoachMarkListener listener;
    /**
     * Last scheduled tutorial; it is not cleared on finish, so isShowing and isReady ask the
     * controller itself for its status.
     */
    private CoachMarkController currentTutorial;

    public TutorialManager(Context context) {
        this(context, null);
    }

    public TutorialManager(Context context, CoachMarkListener listener) {
        this.context = context;
        this.states = new HashMap<String, TutorialState>();
        this.store = new TutorialStore(context.getApplicationContext());
        this.listener = listener;
    }

    public boolean shouldShow(String tutorialId) {
        TutorialState tutorialState = stateFor(tutorialId);
        // started stays null until the first query, so the store is read at most once per id.
        // Example: the store says not shown, so this returns true; once onStarted sets started to
        // true, it returns false.
        if (tutorialState.started == null) {
            tutorialState.started = store.wasShown(tutorialId);
        }
        return !tutorialState.started;
    }

    public void schedule(String tutorialId, CoachMarkController tutorial) {
        scheduleWithDelay(tutorialId, tutorial, DEFAULT_DELAY);
    }

    public void scheduleWithDelay(String tutorialId, CoachMarkController tutorial, int duration) {
        // Removes the earlier tutorial's overlay so it does not remain on screen alongside the new
        // one.
        cancelCurrent();
        TutorialState tutorialState = stateFor(tutorialId);
        // The wrapper binds this id and its state, so the callbacks update the right entry.
        tutorial.setListener(new ListenerWrapper(tutorialId, tutorialState));
        tutorialState.tutorial = tutorial;
        currentTutorial = tutorial;
        tutorialState.tutorial.startDelayed(duration);
    }

    public boolean isShowing() {
        return currentTutorial != null && currentTutorial.isActive();
    }

    public boolean isReady() {
        return currentTutorial != null && currentTutorial.isNotStarted();
    }

    public void dismiss() {
        if (currentTutorial != null) {
            currentTutorial.previous();
        }
    }

    private void cancelCurrent() {
        if (currentTutorial != null) {
            currentTutorial.removeOverlay();
        }
    }

    /**
     * Creates an empty state on first use, so callers always get a non-null entry.
     */
    private TutorialState stateFor(String tutorialId) {
        if (!states.containsKey(tutorialId)) {
            states.put(tutorialId, new TutorialState());
        }
        return states.get(tutorialId);
    }

    static class TutorialState {
        Boolean started;
        CoachMarkController tutorial;
    }

    class ListenerWrapper implements CoachMarkListener {
        private final String key;
        private final TutorialState state;

        ListenerWrapper(String tutorialId, TutorialState tutorialState) {
            key = tutorialId;
            state = tutorialState;
        }

        @Override
        public void onStarted(CoachMarkController coachMarkController) {
            // Persisting to the store means a new manager, whose states start empty, will also
            // find this id shown.
            TutorialManager.this.store.markShown(key);
            state.started = true;
            if (TutorialManager.this.listener != null) {
                TutorialManager.this.listener.onStarted(coachMarkController);
            }
        }

        @Override
        public void onFinished(CoachMarkController coachMarkController) {
            // Only dismissable tutorials bring the tutorial activity forward when they finish.
            if (coachMarkController.dismissable) {
                Intent intent = new Intent(TutorialManager.this.context, FaceliftTutorialActivity.class);
                // Brings an existing activity instance forward instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                TutorialManager.this.context.startActivity(intent);
            }
            if (TutorialManager.this.listener != null) {
                TutorialManager.this.listener.onFinished(coachMarkController);
            }
            // Detaches the wrapper once the tutorial has finished, so it gets no further callbacks
            // from this controller.
            coachMarkController.setListener(null);
        }
    }
}
