/*
 * Wraps three native QSV-check calls behind an interface-version gate: each runs only when
 * HCDNDownloaderCreator.getInterfaceVersion() compares at least "2.2", otherwise it returns 0
 * without reaching native code.
 */
package com.velreren.hcdndownloader;

public class CheckQSV {
    private native int RegisterCheckCallbackNative(ICubeCheckQSVCallBack cb);
    private native int StartCheckQSVNative(int scenario, String url);
    private native int StopCheckQSVNative(int scenario, String url);

    public int registerCheckCallback(ICubeCheckQSVCallBack cb){
        if (HCDNDownloaderCreator.compareVersions(HCDNDownloaderCreator.getInterfaceVersion(), "2.2") >= 0) {
            return RegisterCheckCallbackNative(cb);
        }

        return 0;
    }

    public int startCheckQSV(int scenario, String url){
        if (HCDNDownloaderCreator.compareVersions(HCDNDownloaderCreator.getInterfaceVersion(), "2.2") >= 0) {
            // The scenario is shifted by 2 before the native call, so scenario 1 is sent as 3.
            return StartCheckQSVNative(2+scenario, url);
        }

        return 0;
    }

    public int stopCheckQSV(int scenario, String url){
        if (HCDNDownloaderCreator.compareVersions(HCDNDownloaderCreator.getInterfaceVersion(), "2.2") >= 0) {
            // Stop shifts by 4 instead, so the same scenario 1 is sent as 5.
            return StopCheckQSVNative(4+scenario, url);
        }

        return 0;
    }

}
