/*
 * Turns stored text into QSON binary form. Input whose first two characters match
 * TypeTags.BINARY_HEADER is returned unchanged. Anything else is parsed as a JSON object with
 * org.json and re-encoded by QsonEncoder. Read failures and JSON parse failures both come out as
 * JSONMigrationException.
 */
package com.velreren.qson.assist.migration;

import com.velreren.qson.assist.QSONException;
import com.velreren.qson.binary.QsonEncoder;
import com.velreren.qson.binary.TypeTags;
import com.velreren.qson.util.ReaderUtils;

import java.io.IOException;
import java.io.Reader;

import org.json.JSONException;
import org.json.JSONObject;

public class MigrationDecoder {

    public static char[] migrateReader(Reader reader) throws QSONException {
        char[] data = null;
        try {
            data = ReaderUtils.readToCharArray(reader);
        } catch (IOException e) {
            throw new JSONMigrationException(e);
        }
        // Input shorter than two characters can't hold the header, so it always goes to JSON
        // parsing.
        if (data.length >= 2 && data[0] == TypeTags.BINARY_HEADER[0] && data[1] == TypeTags.BINARY_HEADER[1]) {
            return data;
        }
        return convertJson(new String(data));
    }

    public static char[] migrateString(String data) throws QSONException {
        if (data.length() >= 2 && data.charAt(0) == TypeTags.BINARY_HEADER[0] && data.charAt(1) == TypeTags.BINARY_HEADER[1]) {
            return data.toCharArray();
        }
        return convertJson(data);
    }

    private static char[] convertJson(String raw) throws JSONMigrationException {
        try {
            // The text must be one JSON object; a top-level array or malformed text raises
            // JSONException, which is rethrown wrapped.
            JSONObject jsonObject = new JSONObject(raw);
            return QsonEncoder.create().encode(jsonObject);
        } catch (JSONException e) {
            throw new JSONMigrationException(e);
        }
    }
}
