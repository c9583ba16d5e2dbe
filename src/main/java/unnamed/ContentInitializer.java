package unnamed;

/**
 * A CoachMarkInitListener of the timeline's pages and header: told when their content is ready.
 */
public interface ContentInitializer extends CoachMarkInitListener {
}
