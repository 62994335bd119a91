/*
 * Uploads one file in the background as a multipart/form-data POST and hands the server's reply to
 * an Uploadlistener. doInBackground writes three text fields and then the file part to the upload
 * URL, with the access token as a query parameter. It then reads the reply and keeps its "data"
 * object in responseData. The text it returns reaches onPostExecute, which passes it on together
 * with the Message. The four-argument constructor supplies the file, token, listener and message
 * that those two methods use.
 */
package com.velreren.youxi.business.upload;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.BackgroundTask;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.chat.ui.bean.Message;
import com.velreren.youxi.common.constants.ApiUrls;
import com.velreren.youxi.common.utils.StringUtils;
import com.velreren.youxi.common.utils.UiUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUploadTask extends BackgroundTask {

    private File file;
    private String accessToken;
    private Uploadlistener listener;
    private Message message;


    /**
     * Starts as an empty object, so an exception before the reply is parsed makes the task return
     * "{}". It becomes null when the reply has no "data".
     */
    JSONObject responseData = new JSONObject();
    String responseText = "";
    HttpURLConnection connection = null;

    /**
     * The framing string for the parts; the Content-Type header and every delimiter in the body
     * use this same value.
     */
    String boundary = "---------------------------22289861630971";
    public FileUploadTask(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // The token travels in the query string, not in a header or a form field.
            String actionUrl = ApiUrls.UPLOAD_COMMON_URL + "?access_token=" + accessToken;
            URL url = new URL(actionUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Waits up to 5 s to connect and up to 30 s for each read.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(30000);

            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");

            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream request = new DataOutputStream(connection.getOutputStream());
            String fileName = file.getName();
            StringBuffer sb = new StringBuffer();
            // The expiry is in epoch seconds, one year ahead. 365*24*60*60 is 31,536,000, so at
            // 1,700,000,000 s the field becomes 1,731,536,000.
            long exp_time = System.currentTimeMillis() / 1000 + 365 * 24 * 60 * 60;
            // Each part is a delimiter line, its headers, a blank line, then the value and a CRLF.
            // The body opens with a CRLF before the first delimiter.
            sb.append("\r\n").append("--").append(boundary).append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"share_type\"\r\n");
            sb.append("Content-Type:text/plain; charset=UTF-8\r\n").append("Content-Transfer-Encoding: 8bit\r\n\r\n");
            sb.append("external").append("\r\n");


            sb.append("--").append(boundary).append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"business_type\"\r\n");
            sb.append("Content-Type:text/plain; charset=UTF-8\r\n").append("Content-Transfer-Encoding: 8bit\r\n\r\n");

            sb.append("all");
            sb.append("\r\n");

            sb.append("--").append(boundary).append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"share_expire\"\r\n");
            sb.append("Content-Type:text/plain; charset=UTF-8\r\n").append("Content-Transfer-Encoding: 8bit\r\n\r\n");
            sb.append(exp_time + "");
            sb.append("\r\n");

            sb.append("--").append(boundary).append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n");
            // The file part is always labeled image/png, and its bytes follow this blank line
            // directly.
            sb.append("Content-Type:").append("image/png").append("\r\n\r\n");

            // getBytes uses the platform default charset, which is UTF-8 on Android, so a
            // non-ASCII filename is sent as UTF-8.
            request.write(sb.toString().getBytes());
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            int bytes = 0;
            byte[] bufferOut = new byte[1024];
            // Copies in 1024-byte chunks and writes only the count read each time, so a 2,500-byte
            // file goes out as 1024, 1024 and 452 bytes.
            while ((bytes = in.read(bufferOut)) != -1) {
                request.write(bufferOut, 0, bytes);
            }
            in.close();
            // A CRLF ends the file bytes, then the closing delimiter with a trailing "--" ends the
            // body.
            byte[] end_data = ("\r\n--" + boundary + "--\r\n").getBytes();
            request.write(end_data);
            request.flush();
            request.close();

            StringBuffer out = new StringBuffer();
            // getInputStream throws for an HTTP error status, which lands in the catch block.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line = null;
            // readLine drops the line breaks, so a multi-line reply is joined into one string.
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }
            responseText = out.toString();
            reader.close();
            JSONObject jobj = JSON.parseObject(responseText);
            // A reply without "data" leaves responseData null, which the return below turns into
            // "".
            responseData = jobj.getJSONObject("data");

        } catch (Exception e) {
            // Any failure, including a reply that is not a JSON object, goes to
            // UiUtils.handleException, and the method still reaches its return.
            UiUtils.handleException(e);
        } finally {
            // Runs on success and on failure alike, so the connection is always released.
            if (null != connection) {
                connection.disconnect();
                connection = null;
            }
        }

        // For example, the reply {"data":{"share_url":"u"}} returns {"share_url":"u"}.
        return (null == responseData) ? "" : responseData.toJSONString();
    }

    @Override
    protected void onPostExecute(String o) {
        if (!StringUtils.isEmptyObject(o)) {
            JSONObject result = JSON.parseObject(o);
            String shareUrl = result.getString("share_url");
        }
        if (null != listener) {
            // The listener gets the whole data object as text, or "" when the reply held no
            // "data". parseShareUrl in UploadManager reads share_url from such text.
            listener.onUploadComplete(o, message);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected void onCancelled() {

    }

    /**
     * Uses the application context, so the task holds no activity.
     */
    public FileUploadTask(File file, String token, Uploadlistener listener, Message msg) {
        super(BaseApp.getContext());
        this.file = file;
        this.accessToken = token;
        this.listener = listener;
        this.message = msg;

    }

    public Uploadlistener getListener() {
        return listener;
    }

    public void setListener(Uploadlistener listener) {
        this.listener = listener;
    }
}
