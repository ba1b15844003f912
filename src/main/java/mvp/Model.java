package mvp;

/**
 * Marks the data side of a screen (requests and stored values), as opposed to its presenter and
 * view.
 */
public interface Model {
}
