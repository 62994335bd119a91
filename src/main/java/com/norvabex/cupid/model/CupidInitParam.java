package com.norvabex.cupid.model;

/**
 * What CubeManager hands to CupidSdk.initCupid: the client, the device and the app. The serial
 * number and IMEI are filled in by initCupid itself.
 */
public class CupidInitParam {
    private final int clientId;
    private final int clientType;
    private final String deviceId;
    private final String qiyiId;
    private final String databasesDir;
    private final String appVersion;
    private final int screenWidth;
    private final int screenHeight;
    private final int density;
    private final String osVersion;
    private final String productId;
    private final String productVersion;
    private final String extraInfo;
    private final String reserved;
    private String serialNumber;
    private String imei;

    public CupidInitParam(int clientId, int clientType, String deviceId, String qiyiId, String databasesDir,
                          String appVersion, int screenWidth, int screenHeight, int density,
                          String osVersion, String productId, String productVersion,
                          String extraInfo, String reserved) {
        this.clientId = clientId;
        this.clientType = clientType;
        this.deviceId = deviceId;
        this.qiyiId = qiyiId;
        this.databasesDir = databasesDir;
        this.appVersion = appVersion;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.density = density;
        this.osVersion = osVersion;
        this.productId = productId;
        this.productVersion = productVersion;
        this.extraInfo = extraInfo;
        this.reserved = reserved;
    }

    public int getClientType() {
        return clientType;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
