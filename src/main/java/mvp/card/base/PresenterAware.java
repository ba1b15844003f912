/*
 * Lets a card receive its presenter or callback through setPresent.
 */
package mvp.card.base;

/**
 * A card that is told who handles its events: the presenter (or callback) it reports taps to.
 */
public interface PresenterAware<P> {
    void setPresent(P presenter);
}
