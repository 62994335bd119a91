/*
 * Singleton entry point that wires the two pluggable parts: the reporter goes to
 * QYExceptionReporterProxy and the JSON parser to BizExceptionUtils. Both init overloads return
 * the instance so calls chain.
 */
package org.velreren.android.bizexception;

import androidx.annotation.Keep;

import org.velreren.android.bizexception.report.BizExceptionUtils;

@Keep
public final class QYBizExceptionInitializer {

    @Keep
    public static QYBizExceptionInitializer getInstance() {
        return InstanceHolder.instance;
    }

    @Keep
    public QYBizExceptionInitializer init(IQYExceptionReporter introspector) {
        QYExceptionReporterProxy.initReporter(introspector);
        return this;
    }

    @Keep
    public QYBizExceptionInitializer init(IQYExceptionJsonParser jsonParser) {
        BizExceptionUtils.setJsonParser(jsonParser);
        return this;
    }

    private QYBizExceptionInitializer() {
    }

    static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which the first getInstance call triggers.
         */
        static QYBizExceptionInitializer instance = new QYBizExceptionInitializer();
    }
}
