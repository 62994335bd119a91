/*
 * Stand-in for the crash-capture library's tombstone parser (the maker's own library, not
 * fetched): reads the fields that g.appendField() wrote. Called members only, under the names the callers
 * use.
 */
package xcrash;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TombstoneParser {

    private TombstoneParser() {
    }

    /** The fields of a tombstone file. */
    public static Map<String, String> parse(File file) throws IOException {
        Map<String, String> map = new HashMap<>();
        read(new InputStreamReader(new FileInputStream(file), "UTF-8"), map);
        return map;
    }

    /**
     * The fields of the tombstone at logPath (if any) and of the emergency text (if any).
     */
    public static Map<String, String> parse(String logPath, String emergency) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (logPath != null && new File(logPath).exists()) {
            read(new InputStreamReader(new FileInputStream(logPath), "UTF-8"), map);
        }
        if (emergency != null) {
            read(new StringReader(emergency), map);
        }
        return map;
    }

    private static void read(Reader source, Map<String, String> map) throws IOException {
        try (BufferedReader reader = new BufferedReader(source)) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                try {
                    JSONObject field = new JSONObject(line);
                    map.put(field.getString("k"), field.getString("v"));
                } catch (JSONException e) {
                    throw new IOException("bad tombstone line: " + line, e);
                }
            }
        }
    }
}
