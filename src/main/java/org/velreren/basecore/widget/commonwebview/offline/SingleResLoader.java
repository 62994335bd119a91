package org.velreren.basecore.widget.commonwebview.offline;

import android.content.Context;

import java.io.File;

import org.velreren.basecore.storage.StoragePaths;

/**
 * Enters the files of an unzipped single-page offline package into SpecialResourceMapHolder. The
 * packages live where WebOfflineResManager unzips them ("singleWeb").
 */
public class SingleResLoader {
    private static final String SINGLE_WEB_TYPE = "singleWeb";
    private static final SingleResLoader INSTANCE = new SingleResLoader();

    public static SingleResLoader getInstance() {
        return INSTANCE;
    }

    public void loadRes(Context context, String md5Id) {
        File dir = StoragePaths.getInternalDir(context, SINGLE_WEB_TYPE);
        SpecialResourceMapHolder.getInstance().addPackage(new File(dir, md5Id));
    }
}
