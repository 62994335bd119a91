/*
 * Holds the current rate-limit rules and checks outgoing requests against them. Rule payloads
 * reach submitRlmtData from any thread and are posted to a handler on a dedicated "RateLimit"
 * thread, which decodes them and replaces the rule list. That same thread runs a periodic check
 * every KEY_REFRESH_INTERVAL plus 100 ms while rules exist. The check sends a keep-alive key
 * request, prunes expired rules and re-arms itself. checkRequest runs on callers' threads against
 * a snapshot of the copy-on-write list and either lets the request through, returns a mock
 * response or throws ForbiddenByRateLimitException.
 */
package org.velreren.net.ratelimit;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.net.HttpManager;
import org.velreren.net.Logger2;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.net.d.ResponseMetrics;

/**
 * 接入说明：RateLimitManager用来管理限流逻辑，通过{@link org.velreren.net.HttpManager#isRateLimitEnabled}控制是否启用，
 * 并且需要实现{@link IDecryptModule}接口处理限流下发的数据解析。
 */
public class RateLimitManager {
    /**
     * Read once when the manager is created; refreshReservedKey does nothing while this is false.
     */
    public boolean rlmtEnabled = HttpManager.isRateLimitEnabled();

    /**
     * A payload equal to just one of these prefixes means "no rules" and clears the current list
     * in processRlmtData.
     */
    public static final String QY_PREFIX = "QY";
    public static final String IQY_PREFIX = "IQY";
    // 定时检查 message
    public static final int MSG_CHECK = 0;
    // 处理rlmt data message
    public static final int MSG_RLMT_DATA = 1;
    // 定时检查间隔 2分钟
    private static final long KEY_REFRESH_INTERVAL = 2 * 60 * 1000;
    public static final String RLMT_URL = "https://rlmt.iqiyi.com/rlmt";

    private static class RlmtMessage {
        private Uri uri;
        private String rlmtData;
    }

    // 获取限流命令的解密接口
    private IDecryptModule decryptModule = null;

    // 处理内部消息的Handler
    private RlmtHandler handler = null;
    // 内部消息Handler运行线程
    private HandlerThread handlerThread = null;
    // 当前接收到的所有限流命令
    private CopyOnWriteArrayList<RateLimitCommand> rules = null;
    // 当前接收到的限流命令的md5
    private String lastDataHash = null;
    // 最近的一次限流命令时间
    private long lastTimeStamp = 0;
    /**
     * Set only by handleIqyData to "IQY_<timestamp>", so submitRlmtData can drop a later payload
     * that begins with the same prefix before it reaches the handler.
     */
    private String lastRlmtData = null;
    // 是否启动循环拉取限流命令
    private boolean loopCheckEnabled = false;

    // 启动时是否发送一次限流命令请求
    public boolean requestEnabled = true;

    /**
     * The handler thread is started before the handler is built, because getLooper() needs a
     * running thread to return its looper.
     */
    public RateLimitManager() {
        // 启动 内部消息处理子线程
        handlerThread = new HandlerThread("RateLimit");
        handlerThread.start();
        handler = new RlmtHandler(handlerThread.getLooper(), this);
        decryptModule = HttpManager.getDecryptModule();
        // The rate-limit mode doubles as the startup delay in ms; zero or a negative value
        // schedules no startup check, so nothing polls until rule data arrives.
        int delayTime = HttpManager.getRateLimitMode();
        if (delayTime > 0) {
            Logger2.i("send rlmt request %d ms later", delayTime);
            handler.postDelayedCheck(delayTime, true);
        }
    }

    /**
     * Handles both message kinds on the manager's thread, so rule parsing, expiry pruning and loop
     * scheduling never run at the same time as each other.
     */
    private static class RlmtHandler extends Handler {
        private long lastKeyRefreshTime = 0;

        RateLimitManager manager;

        public RlmtHandler(Looper looper, RateLimitManager t) {
            super(looper);
            manager = t;
        }

        private long[] reservedKeys = null;

        /**
         * Returns true only when a key request was actually sent; it is throttled to at most one
         * per KEY_REFRESH_INTERVAL and skipped when rate limiting is off or no decrypt module is
         * set.
         */
        private boolean refreshReservedKey() {
            if (!manager.rlmtEnabled || manager.decryptModule == null) {
                return false;
            }
            long now = SystemClock.elapsedRealtime();
            // The timestamp is updated before the key list is checked, so even an attempt with no
            // keys waits a full interval before the next one.
            if (now - lastKeyRefreshTime <= KEY_REFRESH_INTERVAL) {
                return false;
            }
            lastKeyRefreshTime = now;
            // Keys are fetched from the decrypt module only until a non-null array is returned,
            // and that array is then reused.
            if (reservedKeys == null) {
                reservedKeys = manager.decryptModule.getReservedKeys();
            }
            if (reservedKeys == null || reservedKeys.length == 0) {
                return false;
            }
            // 发送保号请求
            int index = new Random().nextInt(reservedKeys.length);
            // The key sent is the current Unix time in seconds XORed with one randomly chosen
            // reserved key, for example 1000 ^ 3 gives "1003".
            long reservedTime = System.currentTimeMillis() / 1000;
            String keyValue = String.valueOf(reservedTime ^ reservedKeys[index]);
            // skipRateLimit keeps this request out of checkRequest so the active rules cannot
            // block it, and both callbacks ignore the outcome.
            new Request.Builder<String>()
                .url(RLMT_URL)
                .skipRateLimit(true)
                .callBackOnWorkThread(true)
                .addParam("key", keyValue)
                .disableAutoAddParams()
                .retryOnFailure(false)
                .build(String.class)
                .sendRequest(new IHttpCallback<String>() {
                    @Override
                    public void onResponse(String response) {

                    }

                    @Override
                    public void onErrorResponse(HttpException e) {

                    }
                });
            return true;
        }

        /**
         * msg.obj carries isStartup as a Boolean, which the MSG_CHECK branch casts back.
         */
        public void postDelayedCheck(long delayT, boolean isStartup) {
            sendMessageDelayed(Message.obtain(this, MSG_CHECK, isStartup), delayT);
        }

        @Override
        public void handleMessage(@NonNull final Message msg) {
            Logger2.i("get message %d", msg.what);
            switch (msg.what) {
                case MSG_RLMT_DATA:
                    RlmtMessage m = (RlmtMessage) msg.obj;
                    manager.processRlmtData(m.uri, m.rlmtData);
                    break;
                // A startup check is dropped when submitRlmtData has already cleared
                // requestEnabled; otherwise it sends the key, prunes rules, syncs the loop flag
                // and re-posts itself only while the loop stays enabled.
                case MSG_CHECK:
                    // 如果是第一次
                    if ((Boolean) msg.obj && !manager.requestEnabled) {
                        break;
                    }
                    refreshReservedKey();
                    // 检查规则里的过期项
                    manager.removeExpiredRules();
                    // 调整是否继续循环刷新任务
                    manager.updateLoopCheck(false);
                    // 启动循环刷新任务
                    if (manager.loopCheckEnabled) {
                        // Removing pending checks first keeps a single MSG_CHECK queued, even if
                        // scheduleDelayedRequest posted one meanwhile.
                        removeMessages(MSG_CHECK);
                        postDelayedCheck(KEY_REFRESH_INTERVAL + 100, false);
                    }
                    break;
            }
        }
    }

    /**
     * Keeps loopCheckEnabled equal to "rules is non-empty". requestNow is true only when
     * processRlmtData calls it, so a change caused by new data cancels or starts the timer at
     * once, while the periodic check leaves timing to its own re-post.
     */
    private void updateLoopCheck(boolean requestNow) {
        if (loopCheckEnabled) {
            if (rules == null || rules.isEmpty()) {
                Logger2.i("disable loop check");
                loopCheckEnabled = false;
                if (requestNow) {
                    handler.removeMessages(MSG_CHECK);
                }
            }
        } else {
            if (rules != null && !rules.isEmpty()) {
                Logger2.i("enable loop check");
                loopCheckEnabled = true;
                if (requestNow) {
                    scheduleDelayedRequest();
                }
            }
        }
    }

    /**
     * 清理已经过期的限流规则
     */
    private void removeExpiredRules() {
        // 已经没有限流规则
        if (rules == null || rules.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        long uptime = SystemClock.elapsedRealtime();
        // Removing while iterating is allowed because the copy-on-write iterator walks a snapshot
        // taken before the loop.
        for (RateLimitCommand command : rules) {
            if (command.isRunTimeExpired(now, uptime)) {
                rules.remove(command);
            }
        }
    }

    /**
     * Returns the first unexpired rule that matches, in the order the parser sorted them, and
     * prunes expired rules it passes on the way.
     */
    private RateLimitCommand findMatchingRule(Request request) {

        // The field is copied to a local because the handler thread may replace or null it while
        // this runs on a request thread.
        CopyOnWriteArrayList<RateLimitCommand> rules = this.rules;
        if (rules == null || rules.size() <= 0) {
            return null;
        }

        // 如果发现已经超过了所有的限流规则，清理之前的限流规则
        long now = System.currentTimeMillis();
        long uptime = SystemClock.elapsedRealtime();

        for (RateLimitCommand command : rules) {
            if (command.isRunTimeExpired(now, uptime)) {
                rules.remove(command);
            } else if (command.matchesRequest(request, now, uptime)) {
                return command;
            }
        }
        return null;
    }

    /**
     * Returns the input unchanged when it is empty or the digest cannot be made; otherwise it
     * returns 32 lowercase hex characters.
     */
    private static String md5(final String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                .getInstance(MD5);
            digest.update(s.getBytes("UTF-8"));
            byte[] messageDigest = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, and values under
                // 0x10 get a leading zero so every byte yields two characters.
                int h = aMessageDigest & 0xFF;
                if (h < 0x10) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(h));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException | UnsupportedEncodingException ignored) {
        }
        return s;
    }

    /**
     * 处理限流命令
     */
    private void processRlmtData(Uri uri, String rlmtData) {
        // Runs only on the handler thread; uri is dereferenced here, so it must not be null.
        String host = uri.getHost();
        // An empty payload or a bare prefix clears both the rules and the QY hash, so a later
        // payload with the same content is parsed again.
        if (QY_PREFIX.equals(rlmtData) || IQY_PREFIX.equals(rlmtData) || TextUtils.isEmpty(rlmtData)) {
            rules = null;
            lastDataHash = null;
        } else if (rlmtData.startsWith(IQY_PREFIX)) {
            handleIqyData(host, rlmtData);
        } else if (rlmtData.startsWith(QY_PREFIX)) {
            handleQyData(host, rlmtData);
        }
        // 最后更新loopCheck，需要时发送循环请求
        updateLoopCheck(true);
    }

    private void handleQyData(String domain, String rlmtData) {
        // Repeated QY payloads are recognised by hash, so identical data only re-arms the timer
        // and prunes instead of being parsed again.
        String hash = md5(rlmtData);
        if (!hash.equals(lastDataHash)) {
            // 当前限流命令跟之前设置的限流命令不一致，更新规则
            lastDataHash = hash;
            // Strips the two-character "QY" prefix before decryption.
            rlmtData = rlmtData.substring(2);
            List<RateLimitCommand> cmds = RlmtParser.parseCommands(decryptModule, rlmtData);
            if (cmds != null && !cmds.isEmpty()) {
                Logger2.i("get %s cmds from %s", cmds.size(), domain);
                if (Logger2.DEBUG) {
                    Logger2.i("rlmt cmds = %s", cmds.toString());
                }
                // The whole rule set is replaced rather than merged; rules from earlier payloads
                // are dropped.
                rules = new CopyOnWriteArrayList<>(cmds);
                // 解析命令数据有更新后才再次开始计时
                if (loopCheckEnabled) {
                    scheduleDelayedRequest();
                }
            } else {
                Logger2.i("no legal cmd from %s", domain);
                rules = null; // 清空限流规则
            }
        } else {
            // 当前限流命令跟之前设置的限流命令一致
            if (!TextUtils.isEmpty(lastDataHash) && loopCheckEnabled) {
                // Identical data while looping pushes the next check a full interval out again.
                scheduleDelayedRequest();
            }
            // 检查一下过期限流规则
            removeExpiredRules();
        }
    }

    private void handleIqyData(String domain, String rlmtData) {
        // Expected form is "IQY_<timestamp>_<cmdData>"; for "IQY_123_abc" the second underscore is
        // at index 7, giving timestamp "123" and cmdData "abc". Without a second underscore, or
        // without the "IQY_" lead, everything after the fourth character becomes the timestamp and
        // there is no command data.
        int endIndex = rlmtData.startsWith(IQY_PREFIX + "_") ? rlmtData.indexOf('_', IQY_PREFIX.length() + 1) : -1;
        String timeStamp;
        String cmdData = null;
        if (endIndex < 0) {
            timeStamp = rlmtData.substring(IQY_PREFIX.length() + 1);
        } else {
            timeStamp = rlmtData.substring(IQY_PREFIX.length() + 1, endIndex);
            cmdData = rlmtData.substring(endIndex + 1);
        }
        if (TextUtils.isEmpty(timeStamp)) {
            Logger2.d("rlmt no timeStamp.");
            return;
        }
        long newTimeStamp;
        try {
            newTimeStamp = Long.parseLong(timeStamp);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Logger2.d("wrong rlmt timeStamp.");
            return;
        }
        // Only a strictly newer timestamp counts, and lastTimeStamp starts at 0, so the first
        // valid payload always does.
        if (newTimeStamp > lastTimeStamp) {
            // A newer timestamp with no commands only triggers a key request, which is throttled
            // by interval, and lastTimeStamp is not advanced.
            if (TextUtils.isEmpty(cmdData)) {
                // cmdData为空，那么只有时间
                // 保号，重发请求。
                handler.refreshReservedKey();
            } else {
                lastTimeStamp = newTimeStamp;
                // The stored prefix omits the command data, so submitRlmtData later treats any
                // payload starting with "IQY_123" as already handled.
                lastRlmtData = IQY_PREFIX + "_" + lastTimeStamp;
                List<RateLimitCommand> cmds = RlmtParser.parseCommands(decryptModule, cmdData);
                if (cmds != null && !cmds.isEmpty()) {
                    Logger2.i("get %s cmds from %s", cmds.size(), domain);
                    if (Logger2.DEBUG) {
                        Logger2.i("rlmt cmds = %s", cmds.toString());
                    }
                    rules = new CopyOnWriteArrayList<>(cmds);
                    // 解析命令数据有更新后才再次开始计时
                    if (loopCheckEnabled) {
                        scheduleDelayedRequest();
                    }
                } else {
                    Logger2.i("no legal cmd from %s", domain);
                    rules = null; // 清空限流规则
                }
            }
        } else {
            // The same or an older timestamp while looping pushes the next check a full interval
            // out again.
            if (lastTimeStamp > 0 && loopCheckEnabled) {
                scheduleDelayedRequest();
            }
            // 检查一下过期限流规则
            removeExpiredRules();
        }
    }

    /**
     * 延时发送限流命令请求
     */
    private void scheduleDelayedRequest() {
        Logger2.i("rlmt: delay send request 2 min later.");
        // Cancelling before posting keeps exactly one pending check and restarts its 120100 ms
        // countdown.
        handler.removeMessages(MSG_CHECK);
        handler.postDelayedCheck(KEY_REFRESH_INTERVAL + 100, false);
    }

    /**
     * A null return means the request proceeds normally; the performance record is tagged "mt" for
     * a matched rule, "mk" for a mocked reply, "sz<n>" for no match with n rules loaded, or "nl"
     * when no loop is running.
     */
    public ResponseMetrics checkRequest(Request jobRequest) throws ForbiddenByRateLimitException {
        RateLimitCommand rule = findMatchingRule(jobRequest);
        if (rule != null) {
            jobRequest.getPerformanceRecord().setRlmt("mt");
            // When the rule refuses the request, a mock response is preferred and the exception is
            // thrown only if the rule builds none.
            if (!rule.applyRateLimit(jobRequest)) {
                ResponseMetrics response = rule.buildMockResponse(jobRequest);
                if (response != null) {
                    jobRequest.getPerformanceRecord().setRlmt("mk");
                    return response;
                }
                jobRequest.addMarker("forbidden by rate limit.");
                throw new ForbiddenByRateLimitException();
            }
        } else if (loopCheckEnabled) {
            // The field is read once so the null check and size() see the same list.
            CopyOnWriteArrayList<RateLimitCommand> currentRules = rules;
            jobRequest.getPerformanceRecord().setRlmt("sz" + (currentRules == null ? "0" : currentRules.size()));
        } else {
            jobRequest.getPerformanceRecord().setRlmt("nl");
        }
        return null;
    }

    /**
     * 向 handler 发消息以处理限流命令
     */
    public void submitRlmtData(Uri uri, String rlmtData) {
        // Called from request threads; it only filters and posts, and all rule changes happen
        // later on the handler thread.
        if (TextUtils.isEmpty(rlmtData)) {
            return;
        }
        // While no loop is running there is no check to re-arm, so a bare prefix is dropped here
        // instead of being posted.
        if (!loopCheckEnabled && (QY_PREFIX.equals(rlmtData) || IQY_PREFIX.equals(rlmtData))) {
            return;
        }
        if (rlmtData.startsWith(QY_PREFIX) ||  rlmtData.startsWith(IQY_PREFIX)) {
            // 已经处理过一次相同命令，就抛弃
            if (lastTimeStamp > 0 && lastRlmtData != null && rlmtData.startsWith(lastRlmtData)) {
                // A duplicate is dropped, but while looping it still pushes the next periodic
                // check a full interval out.
                if (loopCheckEnabled) {
                    Logger2.log("already got same cmd, ignore");
                    scheduleDelayedRequest();
                }
                return;
            }
            // 如果是缓存域名下的请求，就取消首次限流命令请求。
            if (requestEnabled && HttpManager.getCacheKeysConfig() != null) {
                // Data from a host listed in the cache-keys config cancels the startup request,
                // which the MSG_CHECK branch then skips.
                String host = uri.getHost();
                if (HttpManager.getCacheKeysConfig().contains(host)) {
                    Logger2.i("cancel send rlmt request");
                    requestEnabled = false;
                }
            }
            RlmtMessage message = new RlmtMessage();
            message.rlmtData = rlmtData;
            message.uri = uri;
            // Processing is handed to the handler thread so rule parsing never runs on the
            // caller's thread.
            Message.obtain(handler, MSG_RLMT_DATA, message).sendToTarget();
        } else {
            Logger2.d("wrong rlmt data, %s", rlmtData);
        }
    }

}
