/*
 * Stand-in for Facebook's SDK (sharing; not served): how a share ended.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
