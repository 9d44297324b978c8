/*
 * Stand-in for Facebook's SDK (sharing; not served): keeps the application id.
 */
package com.facebook;

public class FacebookSdk {
    private static String sApplicationId;

    public static void setApplicationId(String applicationId) {
        sApplicationId = applicationId;
    }
}
