/*
 * Drains a Reader into a char array, copying 2048-char chunks through a growing CharArrayWriter
 * until read reports end of stream; the reader is left open.
 */
package com.velreren.qson.util;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Reader;

public class ReaderUtils {
    public static char[] readToCharArray(Reader reader) throws IOException {
        CharArrayWriter cw = new CharArrayWriter();

        char[] buf = new char[2048];

        for (int read = reader.read(buf); read > 0;read = reader.read(buf))
            cw.write(buf, 0, read);

        return cw.toCharArray();
    }
}
