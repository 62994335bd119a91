/*
 * Mutable holder for one skin package: its active time window, CRC, name, download location and
 * local path, with no behaviour beyond toString.
 */
package org.velreren.video.module.client.exbean;

public class DubiSkinInfo
{
    /**
     * 皮肤起始时间
     */
    public long startTime;
    /**
     * 皮肤结束时间
     */
    public long endTime;
    /**
     * 皮肤包CRC
     */
    public String crc;
    /**
     * 皮肤名字
     */
    public String skinName;
    /**
     * 皮肤包下载地址
     */
    public String packageUrl;
    /**
     * 本地存放路径
     */
    public String localPath;

    /**
     * skinName is left out of this output.
     */
    @Override
    public String toString()
    {
        return "DubiSkinInfo[" + "startTime" + this.startTime
                + ",endTime:" + this.endTime
                + ",CRC:" + this.crc
                + ",localPath:" + this.localPath
                + ",packageUrl:" + this.packageUrl + "]";
    }
}
