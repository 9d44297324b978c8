/*
 * Stand-in for the game platform's SDK (not served): the signed-in user.
 */
package com.lanrenia.sdk.data.model;

/**
 * Immutable user record; toString leaves out the access token.
 */
public class UserInfo {
    private final String userID;
    private final String userName;
    private final String accessToken;

    public UserInfo(String userID, String userName, String accessToken) {
        this.userID = userID;
        this.userName = userName;
        this.accessToken = accessToken;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "UserInfo{userID=" + userID + ", userName=" + userName + "}";
    }
}
