/*
 * Stand-in for the game platform's SDK (not served): the init answer that AcehandSDK gives.
 */
package com.lanrenia.sdk.api;

/**
 * Init result: success, or failure with message and trace.
 */
public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
