/*
 * Lets a pull layout ask whether the view is at its top or at its bottom, and switch off either
 * pull direction.
 */
package pull;

/**
 * A scrolling view that a pull-to-refresh layout can pull: it says whether it is scrolled to its
 * top (pull down to refresh) or its bottom (pull up to load more), and either pull can be
 * switched off.
 */
public interface Pullable {

    boolean isAtTop();

    boolean isAtBottom();

    void setCanPullUp(boolean canPull);

    void setCanPullDown(boolean canPull);
}
