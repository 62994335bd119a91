package org.velreren.basecore.widget.commonwebview.offline;

import java.io.File;

/**
 * Enters the files of an unzipped shared offline package (resPath/md5Id) into ResourceMapHolder.
 */
public class OverallResLoader {
    private static final OverallResLoader INSTANCE = new OverallResLoader();

    public static OverallResLoader getInstance() {
        return INSTANCE;
    }

    public void loadRes(String resPath, String md5Id) {
        ResourceMapHolder.getInstance().addPackage(new File(resPath, md5Id));
    }
}
