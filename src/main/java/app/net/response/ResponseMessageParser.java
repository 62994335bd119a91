/*
 * Unwraps a JSON push payload to its "message" string and has the inherited PushMessageFactory
 * build the entity from that string.
 */
package app.net.response;

import com.iqiyi.commom.factory.PushMessageFactory;
import com.iqiyi.commom.push.PushMessageEntity;

import org.json.JSONObject;

/**
 * 消息解析
 */
public class ResponseMessageParser extends PushMessageFactory {

    @Override
    public PushMessageEntity createMessage(String json) {

        String data = null;
        try {
            // A missing key yields the empty default; invalid JSON is printed and leaves data
            // null, which super still receives.
            data = new JSONObject(json).optString("message", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.createMessage(data);
    }
}
