/*
 * Singleton registry that maps scan-string matchers to handlers. dispatchScanResult runs every
 * matching handler on the data its matcher extracts. The registry also holds a fromProjectEntry
 * flag that ProjectApplyHandler reads and clears.
 */
package com.velreren.youxi.common.business.qrcode.registry;

import com.velreren.youxi.common.business.pattern.MatcherResult;
import com.velreren.youxi.common.business.pattern.PatternMatcher;
import com.velreren.youxi.common.business.pattern.impl.TemplateMatcher;
import com.velreren.youxi.common.business.qrcode.ProjectApplyHandler;
import com.velreren.youxi.common.business.qrcode.QrCodeHandler;
import com.velreren.youxi.common.business.qrcode.QrCodeRegistry;

import java.util.HashMap;
import java.util.Map;

public class QrCodeHandlerRegistry implements QrCodeRegistry {
    private static QrCodeHandlerRegistry instance  = new QrCodeHandlerRegistry();
    /**
     * Keyed by matcher, so registering with a key equal to an existing one replaces that handler.
     */
    private Map<PatternMatcher<String,String>,QrCodeHandler> handlers = new HashMap<>();
    /**
     * Package-private flag, read when routing to the add-by-scan screen and reset to false there.
     */
    boolean fromProjectEntry = false;
    private QrCodeHandlerRegistry() {
    }

    public static QrCodeHandlerRegistry getInstance() {
        return instance;
    }

    /**
     * Passes the scan result to every handler whose pattern matches it.
     * @return true if at least one handler matched
     */
    public boolean dispatchScanResult(String input) {
        boolean matched = false;
        // HashMap order is unspecified, so several matching handlers run in no fixed order.
        // Dispatch does not stop at the first match.
        for (Map.Entry<PatternMatcher<String, String>, QrCodeHandler> entry : handlers.entrySet()) {
            MatcherResult result = entry.getKey().match(input);
            if (result.isMatch()) {
                matched = true;
                // Raw types let the extracted object reach handle without a cast. The matcher
                // builds it as the handler's declared type, such as ProjectApplyDTO for the invite
                // handler.
                Class type = entry.getValue().getType();
                entry.getValue().handle(result.extract(type));
            }
        }
        return matched;
    }

    public boolean isFromProjectEntry() {
        return fromProjectEntry;
    }

    public void setFromProjectEntry(boolean fromProjectEntry) {
        this.fromProjectEntry = fromProjectEntry;
    }

    @Override
    public <T> void register(PatternMatcher<String, String> pattern, QrCodeHandler<T> handler) {
        handlers.put(pattern , handler);
    }

    static{
        // Runs at class initialization after the instance field is set, so getInstance returns the
        // singleton; placed above that field it would return null.
        getInstance().register(new TemplateMatcher("iqiyi://youxi/project/apply") , new ProjectApplyHandler());
    }
}
