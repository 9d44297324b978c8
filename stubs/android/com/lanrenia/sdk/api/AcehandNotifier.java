/*
 * Stand-in for the game platform's SDK (not served): holds the notifiers that AcehandSDK answers.
 */
package com.lanrenia.sdk.api;

/**
 * Holds the five notifiers that AcehandSDK calls in one shared instance. Each setter replaces its
 * notifier and returns the holder, so the calls can be chained.
 */
public class AcehandNotifier {
    private static final AcehandNotifier sInstance = new AcehandNotifier();
    InitNotifier init;
    LoginNotifier login;
    PayNotifier pay;
    ExitNotifier exit;
    LogoutNotifier logout;

    public static AcehandNotifier getInstance() {
        return sInstance;
    }

    public AcehandNotifier setInitNotifier(InitNotifier notifier) {
        init = notifier;
        return this;
    }

    public AcehandNotifier setLoginNotifier(LoginNotifier notifier) {
        login = notifier;
        return this;
    }

    public AcehandNotifier setPayNotifier(PayNotifier notifier) {
        pay = notifier;
        return this;
    }

    public AcehandNotifier setExitNotifier(ExitNotifier notifier) {
        exit = notifier;
        return this;
    }

    public AcehandNotifier setLogoutNotifier(LogoutNotifier notifier) {
        logout = notifier;
        return this;
    }
}
