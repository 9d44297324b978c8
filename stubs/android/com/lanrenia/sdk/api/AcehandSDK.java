/*
 * Stand-in for the game platform's SDK (sign-in and billing; not served): it signs in a guest,
 * answers payments unpaid unless a test sets otherwise, asks before exit and logs what it is told.
 */
package com.lanrenia.sdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import com.lanrenia.sdk.data.model.GameRoleInfo;
import com.lanrenia.sdk.data.model.OrderInfo;
import com.lanrenia.sdk.data.model.UserInfo;

import java.util.UUID;

public class AcehandSDK {
    public static final int PAY_UNPAID = 0;
    public static final int PAY_PAID = 1;
    public static final int PAY_CANCELLED = 2;
    private static final String TAG = "AcehandSDK";
    private static final AcehandSDK sInstance = new AcehandSDK();
    private int payAnswer = PAY_UNPAID;

    public static AcehandSDK getInstance() {
        return sInstance;
    }

    private static AcehandNotifier notifier() {
        return AcehandNotifier.getInstance();
    }

    public void onApplicationCreate(Application application) {
        Log.i(TAG, "onApplicationCreate " + application.getPackageName());
    }

    public void init(Activity activity) {
        notifier().init.onSuccess();
    }

    /** Its sign-in and payment screens show on the given activity, as Android's do: a destroyed one has none. */
    private static void showOn(Activity activity) {
        if (activity.isDestroyed()) {
            throw new IllegalStateException("Activity has been destroyed: " + activity);
        }
    }

    /** Signs in the guest of this install: its id is made once and kept, its token is new each time. */
    public void login(Activity activity) {
        showOn(activity);
        SharedPreferences preferences = activity.getSharedPreferences(TAG, Activity.MODE_PRIVATE);
        String id = preferences.getString("guest_id", null);
        if (id == null) {
            id = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));
            preferences.edit().putString("guest_id", id).apply();
        }
        notifier().login.onSuccess(new UserInfo(id, "guest" + id, UUID.randomUUID().toString()));
    }

    /** For tests only: what payment answers from now on (PAY_UNPAID by default). */
    public void setPayAnswerForTest(int answer) {
        payAnswer = answer;
    }

    public void payment(Activity activity, OrderInfo order, GameRoleInfo role) {
        showOn(activity);
        Log.i(TAG, "payment " + order + " " + role);
        if (payAnswer == PAY_PAID) {
            notifier().pay.onSuccess(order.getOrderIDFromCP(), order.getExtraData(), "SP" + UUID.randomUUID());
        } else if (payAnswer == PAY_CANCELLED) {
            notifier().pay.onCancel(order.getOrderIDFromCP());
        } else {
            notifier().pay.onFailed(order.getOrderIDFromCP(), "Billing unavailable: the order was not paid", "");
        }
    }

    /** Asks the player to confirm the exit. */
    public void exitApp(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifier().exit.onSuccess();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifier().exit.onCancel();
                    }
                })
                .show();
    }

    /** The platform's own logout (from its account screen): reports it to the logout notifier. */
    public void logout(Activity activity) {
        notifier().logout.onSuccess();
    }

    public void pause(Activity activity) {
        Log.i(TAG, "pause");
    }

    public void resume(Activity activity) {
        Log.i(TAG, "resume");
    }

    public void destroy(Activity activity) {
        Log.i(TAG, "destroy");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i(TAG, "configurationChanged " + newConfig.orientation);
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role) {
        Log.i(TAG, "setGameRoleInfo " + role);
    }

    public void setGameRoleOn(Activity activity, GameRoleInfo role) {
        Log.i(TAG, "setGameRoleOn " + role);
    }

    public void setGameRoleOff(Activity activity, GameRoleInfo role) {
        Log.i(TAG, "setGameRoleOff " + role);
    }
}
