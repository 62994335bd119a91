package org.velreren.video.qyskin;

/**
 * A downloadable theme skin as stored in the skin list: id, zip path, download url and crc, and
 * whether only VIP users may use it.
 */
public class QYSkin {
    private String skinId;
    private String skinPath;
    private String downloadUrl;
    private String skinCrc;
    private boolean vipSkin;

    public String getSkinId() {
        return skinId;
    }

    public String getSkinPath() {
        return skinPath;
    }

    public void setSkinPath(String skinPath) {
        this.skinPath = skinPath;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setSkinCrc(String skinCrc) {
        this.skinCrc = skinCrc;
    }

    public boolean isVipSkin() {
        return vipSkin;
    }

}
