/*
 * Reads CPU facts for the running Android device from /proc and /sys. It covers process and system
 * CPU tick counters, per-core online state, core count, current, min and max frequency, and a
 * hardware name. Several lookups cache their first result in static fields, so later calls skip
 * the filesystem. getCpuUsage samples the two tick counters 360 ms apart to derive the process
 * share, and the frequency methods first ask isCpuOnline, sharing its per-core cache. Apart from
 * readFileLines, which rethrows, failures are logged and turned into fallbacks such as 0, 1, "-"
 * or "unknown".
 */
package com.velreren.baselib.utils.device;

import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.velreren.baselib.utils.StringUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.IoUtils;
import org.velreren.basecore.utils.ExceptionUtils;

public class CpuUtils {
    private static String TAG = "CpuUtils";
    /**
     * Core whose frequency files are read; nothing in this class assigns it, so it stays 0.
     */
    private static int cpuIndex = 0;
    /**
     * Per-core probe result, with 1 for online and 0 for offline or unreadable; an absent key
     * means the core has not been probed yet.
     */
    private static SparseArray<Integer> onlineCache = new SparseArray<>();

    /**
     * The -1 values mean not yet read; a failed read leaves them at -1, so the next call tries
     * again.
     */
    private static int cpuCount = -1;
    private static int maxFreq = -1;
    private static int minFreq = -1;
    /**
     * null means not yet read; once set, even to a fallback, /proc/cpuinfo is not read again for
     * that field.
     */
    private static String hardware = null;
    private static String cpuHardware = null;

    /**
     * Sums the four tick counters at split indexes 13 to 16 of /proc/<pid>/stat: user time, system
     * time, and waited-for children's user and system time. Returns 0 if the file cannot be read
     * or a field is not a number.
     */
    public static long getProcessCpuTime() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/"
                    + android.os.Process.myPid() + "/stat")), 1000);
            String[] cpuInfos = reader.readLine().split(" ");
            long appTime = Long.parseLong(cpuInfos[13]) + Long.parseLong(cpuInfos[14]);
            long childTime = Long.parseLong(cpuInfos[15]) + Long.parseLong(cpuInfos[16]);
            return appTime + childTime;
        } catch (IOException ex) {
            DebugLog.log(TAG, ex.getMessage());
        } catch (NumberFormatException e) {
            ExceptionUtils.logException(e);
        } finally {
            IoUtils.closeSafely(reader);
        }
        return 0;
    }


    /**
     * Uses the aggregate first line of /proc/stat, which starts with "cpu" and two spaces, so
     * split leaves an empty token at index 1 and the counters start at index 2. Tokens 2 through 8
     * are summed, and 0 is returned on a read or parse failure.
     */
    public static long getTotalCpuTime() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String load = reader.readLine();
            String[] cpuInfos = load.split(" ");
            long totalCpu = Long.parseLong(cpuInfos[2]) + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4]) +
                    Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[5]) + Long.parseLong(cpuInfos[7]);
            long totalIdle = Long.parseLong(cpuInfos[8]);
            return totalCpu + totalIdle;
        } catch (IOException ex) {
            DebugLog.log(TAG, ex.getMessage());
        } catch (NumberFormatException e) {
            DebugLog.log(TAG, e.getMessage());
        } finally {
            IoUtils.closeSafely(reader);
        }

        return 0;
    }


    /**
     * Runs cat in a child process on /sys/devices/system/cpu/cpu<index>/online and treats the core
     * as online only when the joined output is exactly "1". Every answer is cached, including
     * false after an IOException, so each core is read once per process and later changes go
     * unseen.
     */
    public static boolean isCpuOnline(int index) {

        // The -1 default marks an index that has not been probed yet.
        if (onlineCache.get(index, -1) > -1) {
            return onlineCache.get(index, 0) == 1;
        }

        boolean isOnline = false;
        BufferedReader reader = null;
        InputStream inputStream = null;
        Process process;
        try {
            String[] args = new String[]{"/system/bin/cat", "/sys/devices/system/cpu/cpu" + index + "/online"};
            process = new ProcessBuilder(args).start();
            inputStream = process.getInputStream();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String value;
            String online = "";
            // readLine drops line terminators, so a file holding "1\n" joins to "1".
            while ((value = reader.readLine()) != null) {
                online += value;
            }
            if (online.equals("1")) {
                isOnline = true;
                onlineCache.put(index, 1);
            } else {
                onlineCache.put(index, 0);
            }
        } catch (IOException e) {
            DebugLog.log(TAG, e.getMessage().toString());
            onlineCache.put(index, 0);
        } finally {
            IoUtils.closeSafely(inputStream);
            IoUtils.closeSafely(reader);

        }
        return isOnline;

    }

    /**
     * Not cached, so each call rereads the file. Returns 0 when core cpuIndex is offline or its
     * file cannot be read or parsed.
     */
    public static int getCurrentFreq() {

        if (!isCpuOnline(cpuIndex)) {
            return 0;
        }

        FileReader fileReader = null;
        BufferedReader reader = null;
        int freq = 0;
        try {
            fileReader = new FileReader("/sys/devices/system/cpu/cpu" + cpuIndex + "/cpufreq/scaling_cur_freq");
            reader = new BufferedReader(fileReader);
            // The kHz value is divided by 1024, not 1000, so 1800000 becomes 1757.
            freq = Integer.parseInt(reader.readLine().trim()) / 1024;
        } catch (FileNotFoundException e) {
            DebugLog.log(TAG, e.getMessage());
        } catch (IOException ex) {
            DebugLog.log(TAG, ex.getMessage());
        } catch (NumberFormatException e) {
            DebugLog.log(TAG, e.getMessage());
        } finally {
            IoUtils.closeSafely(fileReader);
            IoUtils.closeSafely(reader);
        }
        return freq;
    }


    /**
     * Reads cpuinfo_max_freq through a cat child process, using cpu0's file when core cpuIndex
     * reports offline, and divides by 1024 as getCurrentFreq does. Only a successful parse is
     * cached; a failure returns 0.
     */
    public static int getMaxFreq() {
        if (maxFreq > -1) {
            return maxFreq;
        }
        int freq = 0;
        InputStream inputStream = null;
        try {
            String[] args = new String[]{"/system/bin/cat", "/sys/devices/system/cpu/cpu" + cpuIndex + "/cpufreq/cpuinfo_max_freq"};
            if (!isCpuOnline(cpuIndex)) {
                args[1] = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
            }
            ProcessBuilder processBuilder = new ProcessBuilder(args);
            Process process = processBuilder.start();
            inputStream = process.getInputStream();
            byte[] re = new byte[24];
            String result = "";
            while (inputStream.read(re) != -1) {
                // Each chunk becomes a String over all 24 bytes. For "1800000\n", one read fills 8
                // bytes and the rest stay zero, and trim below strips those zero chars along with
                // the newline.
                result = result + new String(re);
            }
            freq = Integer.parseInt(result.trim()) / 1024;
            maxFreq = freq;
        } catch (IOException ex) {
            DebugLog.log(TAG, ex.getMessage());
        } catch (NumberFormatException e) {
            DebugLog.log(TAG, e.getMessage());
        } finally {
            IoUtils.closeSafely(inputStream);
        }
        return freq;
    }

    /**
     * Same steps as getMaxFreq, but for cpuinfo_min_freq, cached in minFreq.
     */
    public static int getMinFreq() {
        if (minFreq > -1) {
            return minFreq;
        }

        int freq = 0;

        InputStream inputStream = null;

        try {
            String[] args = new String[]{"/system/bin/cat", "/sys/devices/system/cpu/cpu" + cpuIndex + "/cpufreq/cpuinfo_min_freq"};
            if (!isCpuOnline(cpuIndex)) {
                args[1] = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";
            }
            ProcessBuilder processBuilder = new ProcessBuilder(args);
            Process process = processBuilder.start();
            inputStream = process.getInputStream();

            byte[] re = new byte[24];
            String result = "";
            while (inputStream.read(re) != -1) {
                result = result + new String(re);
            }
            freq = Integer.parseInt(result.trim()) / 1024;
            minFreq = freq;
        } catch (IOException ex) {
            DebugLog.log(TAG, ex.getMessage());
        } catch (NumberFormatException e) {
            DebugLog.log(TAG, e.getMessage());
        } finally {
            IoUtils.closeSafely(inputStream);
        }

        return freq;
    }


    /**
     * Counts the entries under /sys/devices/system/cpu named cpu plus one digit, such as cpu0 to
     * cpu7. A null listing counts as 1 and is cached; a SecurityException returns 1 without
     * caching.
     */
    public static int getCpuCount() {

        if (cpuCount > 0) {
            return cpuCount;
        }

        try {
            class CpuDirFilter implements FileFilter {

                @Override
                public boolean accept(File path) {
                    if (Pattern.matches("cpu[0-9]", path.getName())) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }

            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuDirFilter());
            cpuCount = null != files ? files.length : 1;
            return cpuCount;

        } catch (SecurityException ex) {
            DebugLog.log(TAG, ex.getMessage());
        }
        return 1;
    }

    public static int getOfflineCpuCount() {
        return getCpuCount() - getOnlineCpuCount();
    }

    /**
     * Probes cores 0 through getCpuCount()-1 through isCpuOnline, which leaves each index cached.
     */
    public static int getOnlineCpuCount() {
        int onlineNum = 0;
        int cpuNum = getCpuCount();
        for (int i = 0; i < cpuNum; i++) {
            if (isCpuOnline(i)) {
                ++onlineNum;
            }
        }
        return onlineNum;
    }

    /**
     * Samples both tick counters, sleeps 360 ms, samples again and returns 100 times the process
     * delta over the total delta, with two decimals. For example, 9 process ticks against 360
     * total ticks gives "2.50". The calling thread blocks for the sleep, and an interrupt only
     * shortens the window.
     */
    public static String getCpuUsage() {

        float startTotalCpuTime = getTotalCpuTime();
        float startProcessTime = getProcessCpuTime();
        try {
            Thread.sleep(360);
        } catch (InterruptedException e) {
            DebugLog.log(TAG, e.getMessage());
        }
        float endTotalCpuTim = getTotalCpuTime();
        float endProcessTime = getProcessCpuTime();

        float cpuRatio = (100 * ((endProcessTime) - startProcessTime) / ((endTotalCpuTim) - startTotalCpuTime));

        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        return decimalFormat.format(cpuRatio);
    }

    /**
     * Returns the file's non-empty lines in order. An IOException is rethrown wrapped in a new
     * IOException, and the reader is closed either way.
     */
    public static List<String> readFileLines(String filename) throws IOException {
        List<String> lines = new ArrayList<String>();
        File file = new File(filename);
        BufferedReader br = null;
        String s = null;
        try {
            br = new BufferedReader(new FileReader(file));
            while ((s = br.readLine()) != null) {
                if (s.isEmpty()) {
                    continue;
                }
                lines.add(s);
            }
        } catch (IOException e) {
            throw new IOException(e);
        } finally {
            IoUtils.closeSafely(br);
        }
        return lines;
    }


    /**
     * Returns the value of the first /proc/cpuinfo line whose key is "Hardware" or "model name",
     * so "Hardware\t: XYZ" gives "XYZ" after trimming. Lines that do not split into exactly two
     * parts on ':' are skipped. Without a match it falls back to Build.HARDWARE, or to "-" when
     * that is empty, and every outcome is cached.
     */
    public static String getHardware() {
        if (hardware != null) {
            return hardware;
        }

        try {
            List<String> cpuinfo = CpuUtils.readFileLines("/proc/cpuinfo");
            for (String line : cpuinfo) {
                String[] infos = line.split(":");
                if (infos.length != 2) {
                    continue;
                }
                String title = infos[0].trim();
                String data = infos[1].trim();
                if (TextUtils.equals("Hardware", title) || TextUtils.equals("model name", title)) {
                    hardware = data;
                    return hardware;
                }
            }
        } catch (IOException e) {
            ExceptionUtils.logException(e);
        }
        hardware = "-";
        if (!StringUtils.isEmpty(Build.HARDWARE)) {
            hardware = Build.HARDWARE;
        }
        return hardware;
    }

    /**
     * Unlike getHardware, this matches any line containing "Hardware" and returns the text after
     * its last ':' untrimmed, so "Hardware\t: XYZ" yields " XYZ". It returns and caches "unknown"
     * when no line matches or the file cannot be opened.
     */
    public static String readCpuHardware() {

        if (cpuHardware != null) {
            return cpuHardware;
        }

        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = null;
            try {
                br = new BufferedReader(fr);
                String text;
                while ((text = br.readLine()) != null) {
                    if (text.contains("Hardware")) {
                        String[] array = text.split(":");
                        if (array.length > 0) {
                            cpuHardware = array[array.length - 1];
                            return cpuHardware;
                        }
                        cpuHardware = "unknown";
                        return cpuHardware;
                    }
                }
            } catch (IOException e) {
                ExceptionUtils.logException(e);
            } finally {
                try {
                    br.close();
                } catch (IOException e1) {
                    ExceptionUtils.logException(e1);
                }
            }
        } catch (FileNotFoundException e) {
            ExceptionUtils.logException(e);
        }
        cpuHardware = "unknown";
        return cpuHardware;
    }


}
