/*
 * getMessage unwraps a server reply, accepting msg either as an object or as JSON text. The other
 * methods build the code/data/error JSON strings handed to the game, and each returns "" if
 * building fails.
 */
package sdk.tfun.com.shwebview.utils;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.tfun.com.shwebview.login.LoginResult;

/**
 * 解析服务器的结果, 封装传给游戏端的 JSON
 */
public class ParseJsonUtils {

    /**
     * @return 状态为200且 ret 为0时的 msg (对象或 JSON 文本), 否则为 null
     */
    public static JSONObject getMessage(int statusCode, JSONObject response) {
        // A missing ret defaults to -1, so a reply without it counts as a failure.
        if (statusCode != 200 || response == null || response.optInt("ret", -1) != 0) {
            return null;
        }
        Object msg = response.opt("msg");
        if (msg instanceof JSONObject) {
            return (JSONObject) msg;
        }
        try {
            // A string msg is parsed here; a missing or null msg becomes the text "null", which
            // does not parse, so the result is null.
            return new JSONObject(String.valueOf(msg));
        } catch (JSONException e) {
            return null;
        }
    }

    public static String parseLoginResult(LoginResult loginResult) {
        try {
            JSONObject data = new JSONObject();
            data.put("uid", loginResult.getUid());
            data.put("uname", loginResult.getUname());
            data.put("tokenid", loginResult.getToken());
            data.put("timestamp", loginResult.getTimeStamp());
            // Shape is {"code":0,"data":{uid,uname,tokenid,timestamp}}; org.json drops a key whose
            // value is null, so unset fields are left out.
            return new JSONObject().put("code", 0).put("data", data).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public static String parsePaySuccessResult() {
        try {
            // Success carries an empty data object: {"code":0,"data":{}}.
            return new JSONObject().put("code", 0).put("data", new JSONObject()).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public static String parsePayFailResult(String message) {
        try {
            // Shape is {"code":-1,"error":{"msg":...}}; a null message leaves error as an empty
            // object.
            return new JSONObject().put("code", -1).put("error", new JSONObject().put("msg", message)).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
