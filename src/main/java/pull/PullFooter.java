/*
 * The footer below pullable content; setState passes the current load-more state.
 */
package pull;

/**
 * The footer a pull-to-refresh layout shows below its content; it shows the load-more state.
 */
public interface PullFooter {

    void setState(int state);
}
