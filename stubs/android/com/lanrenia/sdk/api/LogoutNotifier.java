/*
 * Stand-in for the game platform's SDK (not served): the logout answer that AcehandSDK gives.
 */
package com.lanrenia.sdk.api;

/**
 * Logout result: success, or failure with message and trace.
 */
public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
