/*
 * Stand-in for the game platform's SDK (not served): the exit answer that AcehandSDK gives.
 */
package com.lanrenia.sdk.api;

public interface ExitNotifier {
    void onSuccess();

    void onCancel();

    void onFailed(String message, String trace);
}
