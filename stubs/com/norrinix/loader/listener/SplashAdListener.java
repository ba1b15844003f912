/* Stand-in for the Reaper ad aggregator's splash ad listener: what a splash ad reports to the app. */
package com.norrinix.loader.listener;

public interface SplashAdListener {
    void onSplashAdShow();

    void onSplashAdClick();

    void onSplashAdDismiss();

    void onJumpClicked();
}
