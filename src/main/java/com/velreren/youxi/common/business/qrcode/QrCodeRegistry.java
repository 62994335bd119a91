/*
 * Registers a handler under a pattern that scanned strings are matched against.
 */
package com.velreren.youxi.common.business.qrcode;

import com.velreren.youxi.common.business.pattern.PatternMatcher;

public interface QrCodeRegistry  {
    <T> void register(PatternMatcher<String,String> pattern, QrCodeHandler<T> handler);
}
