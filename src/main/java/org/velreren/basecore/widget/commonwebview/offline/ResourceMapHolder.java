package org.velreren.basecore.widget.commonwebview.offline;

import android.net.Uri;

import java.io.File;
import java.util.HashMap;

/**
 * Files of the unzipped shared offline packages, keyed by the encoded url each one stands for
 * (Uri.encode of "scheme://host/path"). A package folder holds "host/path" files; each is entered
 * for http and https. Readers get a map that is never changed after it is handed out.
 */
public class ResourceMapHolder {
    private static final ResourceMapHolder INSTANCE = new ResourceMapHolder();

    private volatile HashMap<String, String> resourceMap = new HashMap<>();

    public static ResourceMapHolder getInstance() {
        return INSTANCE;
    }

    public HashMap<String, String> getResourceMap() {
        return resourceMap;
    }

    synchronized void addPackage(File packageDir) {
        HashMap<String, String> map = new HashMap<>(resourceMap);
        putFiles(map, packageDir, "");
        resourceMap = map;
    }

    static void putFiles(HashMap<String, String> map, File dir, String relPath) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String path = relPath.isEmpty() ? f.getName() : relPath + "/" + f.getName();
            if (f.isDirectory()) {
                putFiles(map, f, path);
            } else if (!relPath.isEmpty()) {
                // only files under a host folder ("host/...") stand for a url
                map.put(Uri.encode("https://" + path), f.getAbsolutePath());
                map.put(Uri.encode("http://" + path), f.getAbsolutePath());
            }
        }
    }
}
