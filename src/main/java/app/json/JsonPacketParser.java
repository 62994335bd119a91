/*
 * Parses a JSON array string and passes its first element to the inherited JSON-based factory
 * method.
 */
package app.json;

import com.iqiyi.commom.factory.PushMessageFactory;
import com.iqiyi.commom.push.PushMessageEntity;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonPacketParser extends PushMessageFactory {

    @Override
    public PushMessageEntity createMessage(String data) {
        // This stays null if data is not a JSON array, if the array is empty, or if its first item
        // is not an object. Null is still passed on to createMessageFromJson.
        JSONObject pushContent = null;
        try {
            JSONArray pushArray = new JSONArray(data);
            if (pushArray.length() > 0) {
                pushContent = (JSONObject) pushArray.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.createMessageFromJson(pushContent);
    }
}
