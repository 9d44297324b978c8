/*
 * Stand-in for the game platform's SDK (not served): the pay answer that AcehandSDK gives.
 */
package com.lanrenia.sdk.api;

/**
 * Pay result callbacks, each carrying the CP order ID.
 */
public interface PayNotifier {
    void onSuccess(String cpOrderID, String extrasParams, String spOrderID);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String message, String trace);
}
