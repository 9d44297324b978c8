/*
 * Stand-in for the game platform's SDK (not served): the login answer that AcehandSDK gives.
 */
package com.lanrenia.sdk.api;

import com.lanrenia.sdk.data.model.UserInfo;

/**
 * Login result: the user on success, a cancel, or a failure.
 */
public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
