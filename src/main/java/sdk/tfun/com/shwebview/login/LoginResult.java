/*
 * Mutable holder for the logged-in account: uid, user name, token and time stamp, plus a
 * first-login flag. Login code fills it through the setters and hands it to the callbacks;
 * ParseJsonUtils turns it into the JSON the game receives.
 */
package sdk.tfun.com.shwebview.login;

/**
 * 登录结果的封装
 */
public class LoginResult {
    private String uid;
    private String timeStamp;
    private String token;
    private String uname;
    /**
     * Stays "0" unless setIs_firstLogin is called; LoginTest expects "1" after a login that
     * follows a registration.
     */
    private String is_firstLogin = "0";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setIs_firstLogin(String is_firstLogin) {
        this.is_firstLogin = is_firstLogin;
    }

    @Override
    public String toString() {
        // Leaves the token out. LoginTest matches this exact text, e.g. "success
        // LoginResult{uid=..." and "is_firstLogin=1", so changing the format breaks its
        // assertions.
        return "LoginResult{uid=" + uid + ", uname=" + uname + ", timeStamp=" + timeStamp
                + ", is_firstLogin=" + is_firstLogin + "}";
    }
}
