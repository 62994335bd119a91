/*
 * Runs the system ping or ping6 command as a child process, parses its text output into a
 * PingResult and passes that result to a PingCallback. ping and pingV6 both delegate to pingHost,
 * which blocks until the command's output ends and then calls the callback once on the same
 * thread, early exits included. ping6 is chosen when IPv6 is requested or when the host text
 * matches an IPv6 pattern. For a requested IPv6 ping, NetworkUtils.isIpv6Reachable is checked
 * first.
 */
package org.velreren.net.toolbox;

import android.os.SystemClock;
import android.text.TextUtils;

import org.velreren.net.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Ping {
    
    private boolean isIpv6Address(String host) {
        
        boolean isIpv6 = false;
        
        // Matches ipv6 address
        String ptn = "([a-f0-9]{1,4}(:[a-f0-9]{1,4}){7}|[a-f0-9]{1,4}(:[a-f0-9]{1,4}){0,7}::[a-f0-9]{0,4}(:[a-f0-9]{1,4}){0,7})";
        Pattern pattern = Pattern.compile(ptn);
        Matcher matcher = pattern.matcher(host);
        if (matcher.find()) {
            isIpv6 = true;
        }
        return isIpv6;
    }
    
    /**
     * The ping operation is synchronized
     * 
     * @param host the host to ping
     * @param pingCallback the callback implementation
     */
    public void ping(String host, int count, PingCallback pingCallback) {
        pingHost(host, count, pingCallback, false);
    }
    
    public void pingHost(String host, int count, PingCallback pingCallback, boolean isIpv6) {
        
        // elapsedTime is measured from here, using the monotonic clock.
        long timeBegin = SystemClock.elapsedRealtime();
        
        PingResult result = new PingResult();
        result.host = host;
        result.count = count;

        // Early exits hand back a result with success false and elapsedTime 0, because neither
        // field is set on these paths.
        if (count <= 0 || TextUtils.isEmpty(host)) {
            pingCallback.onEnd(result);
            return;
        }else if (isIpv6 && !NetworkUtils.isIpv6Reachable()) {
            pingCallback.onEnd(result);
            return;
        }
        
        StringBuilder builder = new StringBuilder();
        
        if (isIpv6Address(host) || isIpv6) {
            builder.append("ping6 -c ");
        } else {
            builder.append("ping -c ");
        }
        
        builder.append(count);
        builder.append(" ");
        builder.append(host);
        
        Process process = null;
        BufferedReader reader = null;
        try {
            Logger2.log("start " + builder.toString());
            
            process = Runtime.getRuntime().exec(builder.toString());
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = "";
            while ((line = reader.readLine()) != null) {
                Logger2.logDetail(line);
                if (result.ip == null && line.contains("bytes of data") && line.contains(")")) {
                    // description PING host (ip) 56(84) bytes of data.
                    result.ip = line.substring(line.indexOf("(") + 1, line.indexOf(")"));
                    continue;
                }
                
                if (result.ip == null && line.contains("data bytes")) {
                    // description PING host (ip) 56 data bytes
                    if (line.contains("))")) {
                        int endIndex = line.indexOf("))");
                        result.ip = line.substring(line.lastIndexOf("(") + 1, endIndex);
                    } else if (line.contains(")")) {
                        result.ip = line.substring(line.indexOf("(") + 1, line.indexOf(")"));
                    }
                    
                    continue;
                }
                
                // Example trace: "rtt min/avg/max/mdev = 33.663/683.920/3034.562/1282.253 ms" is
                // cut between " = " and " ms". It splits into four values, giving min 33.663 and
                // max 3034.562.
                if (line.contains("rtt min/")) {
                    // description rtt min/avg/max/mdev = 33.663/683.920/3034.562/1282.253 ms, pipe 2
                    String test = line
                            .substring(line.indexOf(" = ") + 3, line.indexOf(" ms"));
                    String[] traceRequestTimeArr = test.split("/");
                    
                    if (traceRequestTimeArr.length >= 4) {
                        result.min = Float.parseFloat(traceRequestTimeArr[0]);
                        result.avg = Float.parseFloat(traceRequestTimeArr[1]);
                        result.max = Float.parseFloat(traceRequestTimeArr[2]);
                        result.mdev = Float.parseFloat(traceRequestTimeArr[3]);
                    }
                    continue;
                }
                
                // Example: "3 packets transmitted, 3 received, 0% packet loss" splits on commas; "
                // 0% packet loss" is trimmed and cut at "%", giving lost 0.0.
                if (line.contains("packet loss")) {
                    String[] linePatterns = line.split(",");
                    for (String pattern : linePatterns) {
                        if (pattern.contains("packet loss")) {
                            pattern = pattern.trim();
                            result.lost = Float
                                    .parseFloat(pattern.substring(0, pattern.indexOf("%")));
                            break;
                        }
                    }
                    
                    continue;
                }

                // Only sets the flag; reading continues, so later summary lines are still parsed.
                if (line.contains("Destination Port Unreachable")) {
                    // description From ip: icmp_seq=19 Destination Port Unreachable
                    result.portUnreachable = true;
                }
            }
            
            // Success needs both a resolved ip and a max round trip above 0.0001 ms. A run with no
            // replies leaves max at 0 and fails. The decision is made before waitFor.
            if (result.ip == null || result.max <= 0.0001) {
                result.success = false;
            } else {
                result.success = true;
            }
            
            process.waitFor();
            reader.close();
        } catch (IOException e) {
            result.success = false;
        } catch (InterruptedException e) {
            result.success = false;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
            if (process != null) {
                process.destroy();
            }
            // Set in finally, so it covers the whole run and is filled even when reading fails.
            // The callback also fires here if parsing throws.
            result.elapsedTime = SystemClock.elapsedRealtime() - timeBegin;
            pingCallback.onEnd(result);
        }
    }
    
    public void pingV6(String host, int count, PingCallback pingCallback) {
        pingHost(host, count, pingCallback, true);
    }
    
    /**
     * The result object wrap the detail information give by the ping command
     *
     */
    public static class PingResult {
        
        /**
         * Host exactly as passed in.
         */
        public String host = null;
        
        /**
         * Address parsed from the header line, or null if no header line was seen.
         */
        public String ip = null;
        
        /**
         * Requested echo count.
         */
        public int count = 0;
        
        /**
         * Packet loss as a percentage, such as 25.0 for 25%.
         */
        public float lost = 0;
        
        /**
         * Round-trip statistics in milliseconds from the rtt summary line. They stay 0 if that
         * line is absent.
         */
        public float min = 0;
        public float avg = 0;
        public float max = 0;
        public float mdev = 0;

        /**
         * True only when an ip was parsed and max is above 0.0001.
         */
        public boolean success = false;

        // 端口不可达
        public boolean portUnreachable = false;

        /**
         * Milliseconds from the start of pingHost to the callback; 0 on early exits.
         */
        public long elapsedTime = 0;

        @Override
        public String toString() {
            // Omits elapsedTime.
            return "host = " + host
                    + ", success = " + success
                    + ", ip = " + ip
                    + ", count = " + count
                    + ", lost = " + lost
                    + ", min = " + min
                    + ", avg = " + avg
                    + ", max = " + max
                    + ", mdev = " + mdev
                    + ", portUnreachable = " + portUnreachable;
        }
    }
    
    public interface PingCallback {
        
        /**
         * Called once per pingHost call, on the thread that called pingHost.
         */
        void onEnd(PingResult result);
    }
}
