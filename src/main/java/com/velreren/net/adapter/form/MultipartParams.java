/*
 * Collects the pieces of a multipart form request: named file parts, given either as a File or as
 * an in-memory byte array, plus plain string fields. Each collection is created on its first add,
 * so a caller reading it through the getters must expect null when nothing of that kind was added.
 * File parts keep insertion order and allow repeated keys. String fields go into a hash map, where
 * a repeated key replaces the earlier value.
 */
package com.velreren.net.adapter.form;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultipartParams {

    List<FormPart> files = null;
    Map<String,String> params = null;

    public void addFile(String key, String fileName, File file) {
        if (files == null) {
            files = new ArrayList<>();
        }
        files.add(new FormPart(key, fileName, file));
    }

    public void addBytes(String key, String fileName, byte[] bytes) {
        if (files == null) {
            files = new ArrayList<>();
        }
        files.add(new FormPart(key, fileName, bytes));
    }

    public void addParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
    }

    public List<FormPart> getFiles() {
        return files;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * One file part: the form key, the file name to send, and content taken from either file or
     * bytes. Each constructor sets the other one to null, though the setters can later fill both.
     */
    public static class FormPart {
        String key;
        String fileName;
        File file;
        byte[] bytes;

        public FormPart(String key, String fileName, File file) {
            this.key = key;
            this.fileName = fileName;
            this.file = file;
            this.bytes = null;
        }

        public FormPart(String key, String fileName, byte[] bytes) {
            this.key = key;
            this.fileName = fileName;
            this.bytes = bytes;
            this.file = null;
        }

        public byte[] getBytes() {
            return bytes;
        }

        public File getFile() {
            return file;
        }

        public String getKey() {
            return key;
        }

        public String getFileName() {
            return fileName;
        }

        public void setBytes(byte[] bytes) {
            this.bytes = bytes;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }

}
