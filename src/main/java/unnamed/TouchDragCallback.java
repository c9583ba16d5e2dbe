/*
 * Callbacks for SwipeTouchListener: drag start, each vertical step, and the fling-derived total at
 * drag end.
 */
package unnamed;

public interface TouchDragCallback {
    void onDrag(float dragAmount);
    void onDragStart();
    void onDragEnd(float totalDrag);
}
