/*
 * Stand-in for the Baidu DuerOS SDK's outgoing query (see DuerSDKFactory).
 */
package com.baidu.duersdk.message;

public class SendMessageData {
    private String query;
    private String localSystemName;
    private float localLatitude;
    private float localLongitude;

    public void setQuery(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    public void setLocalSystemName(String localSystemName) {
        this.localSystemName = localSystemName;
    }

    public void setLocalLatitude(float localLatitude) {
        this.localLatitude = localLatitude;
    }

    public void setLocalLongitude(float localLongitude) {
        this.localLongitude = localLongitude;
    }
}
