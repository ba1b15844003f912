/*
 * The header above pullable content; setState passes the current pull state.
 */
package pull;

/**
 * The header a pull-to-refresh layout shows above its content; it shows the pull state.
 */
public interface PullHeader {

    void setState(int state);
}
