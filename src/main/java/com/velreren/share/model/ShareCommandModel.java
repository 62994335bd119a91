/*
 * Requests a generated share command code (icode) from a remote service and hands the finished
 * command text to a callback. generateCommandWord reads optional parameters from a JSON string and
 * fills defaults for the package type and business. buildCommandUrl then assembles a GET URL in
 * which only the content value is URL-encoded. On a response whose code equals the success code,
 * the returned icode is substituted into the caller's command text. Other codes go to onFailed and
 * request errors to onNetworkError; nothing is kept between calls.
 */
package com.velreren.share.model;

import com.velreren.baselib.utils.JsonUtils;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;
import com.velreren.net.adapter.parser.BaseResultParser;
import com.velreren.share.helper.ShareUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

/**
 * Model which requests the icode command
 */
public class ShareCommandModel {
    public static final String LOG_PREFIX = "ShareCommandModel: ";

    private static final String HOST = "mpaas.example";
    private static final String COMMAND_URL = "https://" + HOST + "/common/icode/generate/?";

    // response
    private static final String SUCCESS_CODE = "A00000";
    private static final String CODE_KEY = "code";
    private static final String MSG_KEY = "msg";
    private static final String DATA_KEY = "data";
    private static final String ICODE_KEY = "icode";

    // parameter keys
    private static final String CONTENT_KEY = "content";
    private static final String APP_TYPE_KEY = "appType";
    private static final String BUSINESS_KEY = "business";
    private static final String ACT_ID_KEY = "actId";
    private static final String EXPIRE_START_KEY = "expireStartTime";
    private static final String EXPIRE_TIME_KEY = "expireTime";
    private static final String PARAM_SEPARATOR = "&";
    private static final String PARAM_ASSIGN = "=";

    // default values
    private static final String TYPE_NORMAL = "A";
    private static final String TYPE_ALTERNATE = "B";

    private static final String DEFAULT_BUSINESS = "0";

    /**
     * Marks where the generated icode goes inside the command content. String.replace substitutes
     * every occurrence.
     */
    private static final String ICODE_PLACEHOLDER = "$$";


    /**
     * build the request url
     *
     * @param content         activity url
     * @param appType         package type
     * @param business        business type
     * @param actId           activity id
     * @param expireStartTime command valid start time
     * @param expireTime      command valid end time
     * @return Request URL
     */
    private static String buildCommandUrl(String content, String appType, String business, String actId, String expireStartTime,
                                          String expireTime) {

        // Only content is percent-encoded as UTF-8, and a null content becomes an empty value. If
        // encoding throws, the value stays empty while the other parameters are still appended.
        String encodeUrl = "";
        try {
            encodeUrl = URLEncoder.encode(content == null ? "" : content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            ExceptionUtils.logException(e);
        }

        // Parameters are appended in a fixed order, with "&" between them and none after the last.
        // Every value other than content is inserted as given. Example: content "a b", appType
        // "A", business "0" and empty ids and times give
        // ...?content=a+b&appType=A&business=0&actId=&expireStartTime=&expireTime=
        StringBuilder result = new StringBuilder();
        result.append(COMMAND_URL);
        result.append(CONTENT_KEY).append(PARAM_ASSIGN).append(encodeUrl).append(PARAM_SEPARATOR);
        result.append(APP_TYPE_KEY).append(PARAM_ASSIGN).append(appType).append(PARAM_SEPARATOR);
        result.append(BUSINESS_KEY).append(PARAM_ASSIGN).append(business).append(PARAM_SEPARATOR);
        result.append(ACT_ID_KEY).append(PARAM_ASSIGN).append(actId).append(PARAM_SEPARATOR);
        result.append(EXPIRE_START_KEY).append(PARAM_ASSIGN).append(expireStartTime).append(PARAM_SEPARATOR);
        result.append(EXPIRE_TIME_KEY).append(PARAM_ASSIGN).append(expireTime);

        return result.toString();
    }

    /**
     * 从 JSON 字符串中读取口令参数，再请求生成 command 口令
     *
     * @param commandBeanJsonString The JSON String of the command parameters
     * @param commandCallback       CommandCallback:request callback (onSuccess,onFailed,onNetworkError)
     */
    public void generateCommandWord(String commandBeanJsonString, final IshareCommonCallback<String> commandCallback) {
        // These locals keep their initial values when the JSON string is blank or fails to parse.
        // A parse error is only logged, and the request is still built and sent with defaults.
        String commandContent = null, appType = null, actId = "", business = null, commandUrl = null;
        String needStartTime = "";
        String endTime = "";
        if (!ShareUtils.isBlank(commandBeanJsonString)) {
            JSONObject mCommandBeanJsonObject;
            try {
                mCommandBeanJsonObject = new JSONObject(commandBeanJsonString);
                appType = JsonUtils.getString(mCommandBeanJsonObject, "appType");
                business = JsonUtils.getString(mCommandBeanJsonObject, "business");
                // The JSON's "command_url" is sent as the content parameter. "command_content" is
                // never sent; it only serves as the template filled in after the response.
                commandUrl = JsonUtils.getString(mCommandBeanJsonObject, "command_url");
                commandContent = JsonUtils.getString(mCommandBeanJsonObject, "command_content");
                needStartTime = JsonUtils.getString(mCommandBeanJsonObject, "expireStartTime");
                endTime = JsonUtils.getString(mCommandBeanJsonObject, "expireTime");
                actId = JsonUtils.getString(mCommandBeanJsonObject, "actId");

            } catch (JSONException e) {
                ExceptionUtils.logException(e);
            }

        }

        // 默认包类型取决于宿主包名
        // isMainPackage matches tv.pps.mobile, the PPS host, not the main app (com.velreren.video,
        // AppInfo.isMainAppPackage): the PPS host sends "B" and every other host "A".
        if (ShareUtils.isBlank(appType)) {
            if (ShareUtils.isMainPackage(QyContext.getAppContext())){
                appType = TYPE_ALTERNATE;
            } else {
                appType = TYPE_NORMAL;
            }
        }

        // 业务类型，默认为0
        if (ShareUtils.isBlank(business)) {
            business = DEFAULT_BUSINESS;
        }

        // When the JSON is blank or unparseable, the start and end times stay empty strings, so
        // they are sent as empty parameters rather than left out.
        String mUrl = buildCommandUrl(commandUrl, appType, business, actId, needStartTime, endTime);

        // The parser turns the raw body into a JSONObject. Common and net-security parameters are
        // switched off, so the builder is told not to add its shared parameters to the URL built
        // above.
        HttpRequest<JSONObject> mHttpRequest
                = new HttpRequest.Builder<JSONObject>()
                .setParser(new BaseResultParser<JSONObject>() {
                    @Override
                    public JSONObject fetchData(String dataObject, String dataSource) throws Exception {
                        return new JSONObject(dataObject);
                    }
                })
                .setUrl(mUrl)
                .setMethod(HttpRequest.Method.GET)
                .setAutoAddCommonParams(false)
                .setAutoAddNetSecParams(false)
                .setGenericType(JSONObject.class)
                .build();

        // commandContent is reassigned above, so it is not effectively final; the anonymous
        // callback needs this final copy.
        final String finalCommandInfo = commandContent;
        mHttpRequest.send(new INetworkCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLog.d(LOG_PREFIX, "generateCommandWord response is : " + jsonObject);
                String code = JsonUtils.getString(jsonObject, CODE_KEY);
                String msg = JsonUtils.getString(jsonObject, MSG_KEY);
                // Success needs the exact code string, and the icode is read from the nested
                // "data" object. Example: template "Copy $$ to open" with icode "K9" delivers
                // "Copy K9 to open". A blank template delivers the bare icode.
                if (SUCCESS_CODE.equals(code)) {
                    String commandWord = JsonUtils.getString(JsonUtils.getJsonObject(jsonObject, DATA_KEY), ICODE_KEY);
                    // the command content carries a placeholder for the generated icode
                    if (!ShareUtils.isBlank(finalCommandInfo)) {
                        commandWord = finalCommandInfo.replace(ICODE_PLACEHOLDER, commandWord);
                    }
                    if (commandCallback != null) {
                        commandCallback.onSuccess(commandWord);
                    }
                } else {
                    // Any other code value passes the server's code and message to onFailed.
                    if (commandCallback != null) {
                        commandCallback.onFailed(code, msg);
                    }
                }
            }

            // Request failures are logged and passed to onNetworkError. With a null callback,
            // every outcome is silent.
            @Override
            public void onErrorResponse(Exception e) {
                ExceptionUtils.logException(e);
                DebugLog.d(LOG_PREFIX, "onErrorResponse");
                if (commandCallback != null) {
                    commandCallback.onNetworkError(e);
                }
            }
        });//end send
    }

}
