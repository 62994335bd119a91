/*
 * Holds string constants that serve as keys for reported error logs, grouped by ID fetch and
 * retry, property reading, OAID lookup and callbacks, and invalid-ID tracking.
 */
package org.velreren.video.util.reporter;

/**
 * 上报error日志的key
 */
public final class ReportKeys {

    /**
     * The private constructor keeps the class constants-only, so it cannot be instantiated from
     * outside.
     */
    private ReportKeys() {
    }


    /**
     * These two fetch error keys differ only by their trailing digit, so each report site must
     * pick the matching constant.
     */
    public static final String IQID_FETCH_IQID_ERROR1 = "IQID-fetchIqid-error1";
    public static final String IQID_FETCH_IQID_ERROR2 = "IQID-fetchIqid-error2";
    //getIqid接口
    public static final String IQID_GET_IQID = "IQID-getIQID";
    public static final String IQID_RETRY = "IQID-RETRY";
    //读取properties失败
    public static final String BIZ_READ_PROPERTIES_ERROR = "BIZ-READ-PROPERTIES-ERROR";

    /**
     * 调用华为sdk获取到的oaid
     */
    public static final String HW_OAID_FROM_SDK = "HW-OAID-FROM-SDK";
    /**
     * 从华为oaid服务获取到的oaid
     */
    public static final String HW_OAID_FROM_SERVICE = "HW-OAID-FROM-SERVICE";
    public static final String OAID_VALUE_BEFORE_QOS = "OAID-VALUE-BEFORE-QOS";
    public static final String OAID_VALUE_AFTER_QOS = "OAID-VALUE-AFTER-QOS";
    /**
     * oaid的证书状态
     */
    public static final String OAID_CERT_STATUS = "OAID-CERT-STATUS";
    public static final String OAID_CALLBACK_EMPTY = "OAID-CALLBACK_EMPTY";
    /**
     * Start, success and failure keys mark the stages of one OAID callback; the empty key above
     * covers a callback that delivered nothing.
     */
    public static final String OAID_CALLBACK_START = "OAID-CALLBACK-START";
    public static final String OAID_CALLBACK_END_SUCCESS = "OAID-CALLBACK-END-SUCCESS";
    public static final String OAID_CALLBACK_END_FAIL = "OAID-CALLBACK-END-FAIL";

    /**
     * 记录invalid的qyid
     * */
    public static final String INVALID_QYID_OPT = "INVALID_QYID_OPT";
}
