/*
 * Turns an encrypted rate-limit payload into a sorted list of RateLimitCommand objects. The
 * payload is decrypted through IDecryptModule, must start with "QYRLMT", and the rest is read as
 * JSON. Only versions "3" and "4" are accepted. Each group in the outer "ul" array sets shared
 * time, platform, carrier and area limits, and each grade under each inner limit entry becomes one
 * command. Any decrypt or JSON failure gives null for the whole payload instead of a partial list.
 */
package org.velreren.net.ratelimit;

import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.Logger2;

public class RlmtParser {

    /**
     * Marker that decrypted text must start with; it is removed before JSON parsing.
     */
    private static final String RLMT_PREFIX = "QYRLMT";

    private static String decodeBase64(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT));
    }

    /**
     * 解密限流命令
     */
    private static String decryptRlmtData(IDecryptModule decryptModule, String rlmtData) {
        // Returns null for a missing module, a null result or text without the marker, and the
        // caller treats all three as a decrypt failure.
        String cmdData = null;
        if (decryptModule != null) {
            String raw = decryptModule.decrypt(rlmtData);
            if (raw != null && raw.startsWith(RLMT_PREFIX)) {
                cmdData = raw;
            }
        }
        return cmdData;
    }

    /**
     * 衍生一个随机时间 [-14, 15]，在原来时间数按照随机数加减秒。
     */
    private static long addRandomDelay(long originTime) {
        // nextInt(30) gives 0..29; values 16..29 map to -1..-14 seconds and 0..15 stay positive,
        // so the shift is -14 to +15 seconds in ms, for example r=20 gives -5000.
        int interim = 0;
        try {
            int r = new Random().nextInt(30);
            if (r > 15) {
                interim = (15 - r) * 1000;
            } else {
                interim = r * 1000;
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return originTime + interim;
    }

    /**
     * 解析限流命令
     */
    public static List<RateLimitCommand> parseCommands(IDecryptModule decryptModule, String rlmtData) {
        // Null means the payload is empty, cannot be decrypted or is not valid; callers treat null
        // and an empty list alike and clear their rules.
        if (TextUtils.isEmpty(rlmtData) || decryptModule == null) {
            return null;
        }

        String content = null;
        if (!TextUtils.isEmpty(rlmtData)) {
            content = decryptRlmtData(decryptModule, rlmtData);
            if (content == null) {
                Logger2.log("failed to decrypt rlmt data.");
                return null;
            }
        }
        // content is non-null here because every null path above has already returned.
        content = content.substring(RLMT_PREFIX.length());

        try {
            JSONObject rateLimitJson = new JSONObject(content);

            String ver = rateLimitJson.optString("v");
            // Versions other than "3" or "4", including a missing "v", reject the whole payload.
            if (!"3".equals(ver) && !"4".equals(ver)) {
                return null;
            }
            JSONArray ul = rateLimitJson.optJSONArray("ul");
            if (ul == null || ul.length() <= 0) {
                return null;
            }
            List<RateLimitCommand> commands = new ArrayList<>();
            for (int i = 0; i < ul.length(); i++) {
                JSONObject detailJs = ul.getJSONObject(i);
                // The inner array reuses the key "ul"; a group without it adds no commands.
                JSONArray limitStartTimeList = detailJs.optJSONArray("ul");
                if (limitStartTimeList != null && limitStartTimeList.length() > 0) {
                    // st当前组开始执行时间 可选
                    long startTime = parseTimeMillis(detailJs.optString("st"), true);
                    // et当前组执行结束时间 可选
                    long endTime = parseTimeMillis(detailJs.optString("et"), true);
                    // One random shift is computed per group, so all commands from that group
                    // share the same randomEndTime.
                    long randomEndTime = addRandomDelay(endTime);
                    // pt平台 可选
                    JSONArray platformList = detailJs.optJSONArray("pt");
                    // pd运营商 可选
                    JSONArray ispList = detailJs.optJSONArray("pd");
                    // ar地域 可选
                    JSONArray areaList = detailJs.optJSONArray("ar");
                    // rt 运行时间 可选
                    long[] runTime = parseRunTime(detailJs.optString("rt"));
                    // ct 冷却时间 可选
                    long coldTime = parseTimeMillis(detailJs.optString("ct"), false);

                    // Entries without a type "t" are skipped, and one without a "gd" grade array
                    // yields no commands.
                    for (int j = 0; j < limitStartTimeList.length(); j++) {
                        JSONObject limitJs = limitStartTimeList.getJSONObject(j);
                        // 限流 type
                        String limitType = limitJs.optString("t");
                        if (TextUtils.isEmpty(limitType)) {
                            continue;
                        }
                        // gd 等级列表
                        JSONArray gradeList = limitJs.optJSONArray("gd");
                        // rh 重定向域名
                        String redirectHost = limitJs.optString("rh");
                        // ri  重定向ip
                        JSONArray redirectIpList = limitJs.optJSONArray("ri");

                        // One command per grade, each sharing the group's times, filters and
                        // redirect host/IPs.
                        for (int k = 0; gradeList != null && k < gradeList.length(); k++) {
                            RateLimitCommand cmd = new RateLimitCommand();
                            cmd.setVersion(ver);
                            cmd.setType(limitType);
                            cmd.setGrade(gradeList.optString(k));
                            cmd.setStartTime(startTime);
                            cmd.setEndTime(endTime);
                            cmd.setRandomEndTime(randomEndTime);

                            cmd.setPlatformList(platformList);
                            cmd.setIspList(ispList);
                            cmd.setAreaList(areaList);

                            cmd.setReplaceHost(redirectHost);
                            cmd.setReplaceServerIPs(redirectIpList);

                            if (runTime != null) {
                                cmd.setRunTimeStart(runTime[0]);
                                cmd.setRunTimeEnd(runTime[1]);
                            }

                            cmd.setColdTime(coldTime);
                            // Only type "2" with a positive cold time gets a cache initialised.
                            if (coldTime > 0 && "2".equals(limitType)) {
                                cmd.initCache();
                            }

                            // Commands failing RateLimitCommand's own validity check are dropped
                            // silently, so the list may end up empty.
                            if (cmd.isValid()) {
                                commands.add(cmd);
                            }
                        }
                    }
                }
            }

            // Sorted by RateLimitCommand's natural order, which is the order findMatchingRule
            // later tries them in.
            Collections.sort(commands);
            return commands;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads "start-end" in seconds and returns ms, for example "60-120" gives [60000, 120000]; no
     * dash, a part count other than two, or a non-number gives null.
     */
    private static long[] parseRunTime(String string) {
        long[] result = null;
        if (!TextUtils.isEmpty(string)) {
            String splitChara = "-";
            if (string.contains(splitChara)) {
                String[] numbers = string.split(splitChara);
                if (numbers.length != 2) {
                    return null;
                }
                result = new long[2];
                try {
                    result[0] = Long.parseLong(numbers[0].trim()) * 1000;
                    result[1] = Long.parseLong(numbers[1].trim()) * 1000;
                } catch (NumberFormatException e) {
                    result = null;
                }
            }
        }
        return result;
    }

    /**
     * unit true reads seconds and returns ms ("30" gives 30000), while false keeps the number as
     * it is; empty or non-numeric text gives 0.
     */
    private static long parseTimeMillis(String timeString, boolean unit) {
        if (TextUtils.isEmpty(timeString)) {
            return 0;
        }
        long multiple = 1;
        if (unit) {
            multiple = 1000;
        }
        long result;
        try {
            result = Long.parseLong(timeString);
        } catch (NumberFormatException e) {
            result = 0;
        }
        return result * multiple;
    }

}
