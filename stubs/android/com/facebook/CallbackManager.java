/*
 * Stand-in for Facebook's SDK (sharing; not served): hands an activity result to the
 * callback registered for its request code.
 */
package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

public interface CallbackManager {
    /** Handles a result of the request codes registered with it; others are left alone. */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** Registers what handles a request code's results. */
    void register(int requestCode, ResultHandler handler);

    interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    class Factory {
        public static CallbackManager create() {
            final SparseArray<ResultHandler> handlers = new SparseArray<>();
            return new CallbackManager() {
                // Returns nothing, unlike Facebook's CallbackManager.onActivityResult, which
                // returns whether the result was handled.
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    ResultHandler handler = handlers.get(requestCode);
                    if (handler != null) {
                        handler.onActivityResult(resultCode, data);
                    }
                }

                @Override
                public void register(int requestCode, ResultHandler handler) {
                    handlers.put(requestCode, handler);
                }
            };
        }
    }
}
