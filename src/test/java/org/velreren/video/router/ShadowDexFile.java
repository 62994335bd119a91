package org.velreren.video.router;

import android.app.Application;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Host stand-in for the APK's dex, which Robolectric has not: a DexFile lists the classes that the
 * build put on the class path under ARouter's route package. ARouter's own start-up scan then finds
 * the route tables that its route processor generated for the app's @Route screens, as it does on
 * a device.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected static DexFile loadDex(String sourcePathName, String outputPathName, int flags) {
        return Shadow.newInstanceOf(DexFile.class);
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        for (URL place : Collections.list(Application.class.getClassLoader().getResources(ROUTES))) {
            if ("jar".equals(place.getProtocol())) {
                for (JarEntry entry : Collections.list(((JarURLConnection) place.openConnection()).getJarFile().entries())) {
                    add(names, entry.getName());
                }
            } else {
                for (String file : new File(place.toURI()).list()) {
                    add(names, ROUTES + "/" + file);
                }
            }
        }
        return Collections.enumeration(names);
    }

    private static void add(List<String> names, String path) {
        if (path.startsWith(ROUTES + "/") && path.endsWith(".class")) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }

    @Implementation
    protected void close() {
    }
}
