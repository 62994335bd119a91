package com.iqiyi.video.download.filedownload.cube;

import com.velreren.hcdndownloader.HCDNDownloaderCreator;

/**
 * Told by CubeManager once a cube library, remote or bundled, has loaded and its creator is up.
 */
public interface LoadCallback {

    void loadSuccess(HCDNDownloaderCreator creator);
}
