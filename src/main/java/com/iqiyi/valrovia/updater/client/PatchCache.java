/*
 * Remembers where a downloaded update file lives by writing its absolute path into a small marker
 * file in a hidden folder under the public Downloads directory. loadVerifiedFile later reads that
 * path back and checks the file it names against the expected size and SHA-256 before returning
 * it. The marker's name comes from the update's package name and version code, plus the base
 * version code when a patch is present. saveFilePath writes markers, loadVerifiedFile reads them
 * through verifyFile, and the singleton holds only the application context.
 */
package com.iqiyi.valrovia.updater.client;

import android.content.Context;
import android.os.Environment;

import com.iqiyi.valrovia.updater.download.DownloadInfo;
import com.iqiyi.valrovia.updater.download.FileVerifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class PatchCache {
  private Context context;
  private static volatile PatchCache INSTANCE;
  private PatchCache(Context context) {
    this.context = context.getApplicationContext();
  }

  private static File backupDir = new File(Environment.getExternalStoragePublicDirectory(
      Environment.DIRECTORY_DOWNLOADS), ".chipmunk_backup");

  /**
   * For package "com.a" at version 12 with a patch based on 10, the name is "com.a_12_10". Without
   * a patch it is "com.a_12", so a full download and a patch download of the same version keep
   * separate markers. The folder is created on every call, and a SecurityException turns into
   * null.
   */
  private File getCacheFile(UpdateInfo info) {
    if (info == null)
      return null;
    String fileName = info.getPackageName() + "_" + info.getVersionCode();
    if (info.getPatch() != null) {
      fileName += "_" + info.getPatch().baseVersionCode;
    }
    try {
      backupDir.mkdirs();
    } catch (SecurityException ex) {
      return null;
    }
    return new File(backupDir, fileName);
  }

  public static File getBackupDir() {
    return backupDir;
  }

  public static PatchCache getInstance(Context context) {
    if (INSTANCE == null) {
      synchronized (PatchCache.class) {
        if (INSTANCE == null) {
          INSTANCE = new PatchCache(context);
        }
      }
    }
    return INSTANCE;
  }

  /**
   * Returns null if info is null, if the path is missing or not a regular file, if the size
   * differs, or if the hash does not match. A size check happens only when expectedSize is
   * positive.
   */
  private File verifyFile(String filePath, DownloadInfo info) {
    if (info == null)
      return null;
    File file = new File(filePath);
    if (!file.exists() || !file.isFile()) {
      return null;
    }
    if (info.expectedSize > 0 && file.length() != info.expectedSize) {
      return null;
    }
    if (!FileVerifier.verifySha256(file, info.targetHash)) {
      return null;
    }
    return file;
  }

  public File loadVerifiedFile(UpdateInfo info, DownloadInfo dlinfo) {
    File file = getCacheFile(info);
    if (file == null) {
      return null;
    }
    FileInputStream in = null;
    try {
      in = new FileInputStream(file);
      // The marker holds only a path, so one read into a buffer 100 bytes larger than the file
      // normally gets all of it. An empty marker gives a count of zero or -1, which returns null.
      byte[] buffer = new byte[(int)file.length() + 100];
      int cb = in.read(buffer);
      if (cb <= 0) {
        return null;
      }
      // Decodes with the platform default charset, the same one getBytes uses in saveFilePath.
      String originalFilePath = new String(buffer, 0, cb);
      return verifyFile(originalFilePath, dlinfo);
    } catch (IOException ex) {
      ex.printStackTrace();
      return null;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ex) {
          // pass
        }
      }
    }
  }

  /**
   * Uses the same single-read approach as loadVerifiedFile. A missing file raises
   * FileNotFoundException, which is an IOException, so it returns null, and so does an empty file.
   */
  public String readFile(String filePath) {
    File file = new File(filePath);
    FileInputStream in = null;
    try {
      in = new FileInputStream(file);
      byte[] buffer = new byte[(int)file.length() + 100];
      int cb = in.read(buffer);
      if (cb <= 0) {
        return null;
      }
      return new String(buffer, 0, cb);
    } catch (IOException ex) {
      ex.printStackTrace();
      return null;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ex) {
          // pass
        }
      }
    }
  }

  /**
   * Replaces any earlier marker for the same package, version and patch base. A null file is
   * ignored, and a marker that cannot be opened is skipped silently.
   */
  public void saveFilePath(UpdateInfo info, File file) {
    if (file == null)
      return;
    File cache = getCacheFile(info);
    FileOutputStream out = null;
    try {
      out = new FileOutputStream(cache);
      out.write(file.getAbsolutePath().getBytes());
    } catch (FileNotFoundException ex) {
      // pass
    } catch (UnsupportedEncodingException ex) {
      ex.printStackTrace();
    } catch (IOException ex) {
      ex.printStackTrace();
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException ex) {
          // pass
        }
      }
    }
  }
}
