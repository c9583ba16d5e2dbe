/*
 * Keeps one boolean per tutorial id in a private SharedPreferences file. An id that was never
 * marked reads as false.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, across runs, which tutorials (by id) were already shown.
 */
public class TutorialStore {

    private static final String PREFS = "tutorial_store";

    private final SharedPreferences prefs;

    public TutorialStore(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean wasShown(String tutorialId) {
        return prefs.getBoolean(tutorialId, false);
    }

    public void markShown(String tutorialId) {
        // apply() writes to disk in the background, but the in-memory value is visible to wasShown
        // at once.
        prefs.edit().putBoolean(tutorialId, true).apply();
    }
}
