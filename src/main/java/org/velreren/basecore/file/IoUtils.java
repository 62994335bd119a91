package org.velreren.basecore.file;

/** The file helpers under their older package name; they stand in {@link org.velreren.basecore.io.IoUtils}. */
public class IoUtils extends org.velreren.basecore.io.IoUtils {
}
