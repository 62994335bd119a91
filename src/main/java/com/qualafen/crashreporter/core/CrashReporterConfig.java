package com.qualafen.crashreporter.core;

/**
 * Today's counters read from the crash counter file (CrashCounterFile.loadSnapshot): sent Java
 * and native crashes, Java and ANR crashes within 10 s of start, and the two launch counters.
 */
public class CrashReporterConfig {
    int slot4Count;
    int slot5Count;
    int slot9Count;
    int slot10Count;
    int slot13Count;
    int slot14Count;

}
