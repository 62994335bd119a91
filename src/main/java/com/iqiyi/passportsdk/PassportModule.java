package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;

/**
 * Stand-in for the passport ("passport") module, the sign-in service that the base libraries ask
 * about the user; sign-in services are not rebuilt here. It answers every query as for a visitor
 * who has not signed in (the app signs in through its own login screens), and it runs no sign-in
 * command: a command's callback gets onFail.
 */
public class PassportModule extends BaseCommunication<PassportExBean> {

    private static final PassportModule INSTANCE = new PassportModule();

    /** Queries (action without module bits) that callers read as a String. */
    private static final int[] STRING_QUERIES = {102, 103, 104, 105, 119, 229, 243, 314};
    private static final int USER_INFO_QUERY = 101;
    private static final int INT_QUERY = 122;

    private PassportModule() {
    }

    public static PassportModule getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V getDataFromModule(PassportExBean bean) {
        int action = bean.getAction() & 0x3fffff;
        if (action == USER_INFO_QUERY) {
            return (V) new UserInfo();
        }
        if (action == INT_QUERY) {
            return (V) Integer.valueOf(0);
        }
        for (int query : STRING_QUERIES) {
            if (query == action) {
                return (V) "";
            }
        }
        // Every other query is a yes/no question about the user or the account.
        return (V) Boolean.FALSE;
    }

    @Override
    public <V> void sendDataToModule(PassportExBean bean, Callback<V> callback) {
        if (callback != null) {
            callback.onFail(null);
        }
    }

    @Override
    public String getModuleName() {
        return "passport";
    }
}
