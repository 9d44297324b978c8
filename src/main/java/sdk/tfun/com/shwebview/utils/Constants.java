/*
 * Mutable static settings and session values shared across the SDK; nothing here is reset between
 * logins except by assignment.
 */
package sdk.tfun.com.shwebview.utils;

/**
 * SDK的设置与运行时的数据
 */
public class Constants {
    // 是否打开log日志和调试提示
    public static boolean IS_DEBUG = true;
    // 是否记住账号和密码
    public static boolean REMEMBER_ACCOUNT = true;
    public static boolean OPEN_LOGIN_WINDOW = true;
    // 小游戏的配置中 collection 为 SUCCESS
    public static boolean COLLECTIONFB = false;

    // 服务器地址
    public static String MINI_GAME_URL = "https://sdk.minigame.example/api/mini_games.php";
    /**
     * Addresses are non-final so they can be replaced at run time; LoginTest points LOGIN_URL at
     * an unreachable address to make login fail.
     */
    public static String LOGIN_VERIFY_URL = "https://h5sdk.asia.platform-host.example/api/v2/7477/login";
    public static String LOGIN_URL = "https://sdk.login-service.example/api/login.php";
    public static String QUICK_LOGIN_URL = "https://sdk.login-service.example/api/quick_login.php";

    // 保存fb分享参数的key
    public static final String FB_SHARE_OPTIONS = "fbShareOptions";

    /**
     * LoginTest blocks this value on the verify server to make a platform login be refused.
     */
    public static String GOOGLE_ADVERTISING_ID = "";
    public static String DEVICE_INFO = "";

    // 登录用户的信息
    public static String UID = "";
    /**
     * LoginTest checks that a successful login leaves uid, uname and token here matching what the
     * page was told.
     */
    public static String UNAME = "";
    public static String TOKENID = "";
    public static String TIMESTAMP = "";
}
