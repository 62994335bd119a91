/*
 * Holds task status codes as strings, together with the user-facing messages that getErrorMessage
 * returns for them. getErrorMessage turns a code into one of four messages by exact string
 * comparison. Only code0002, code0003, code0008 and code3007 get a message of their own. Null
 * input and every other code, including the four codes it lists explicitly, fall back to
 * downloadDataErrorMessage. Most of the other constants here are not read by getErrorMessage.
 */
package app.download.constant;

/**
 * 下载错误消息常量和方法
 * 包含错误码到用户可读消息的映射
 */
public class DownloadErrorMessages {
    
    /**
     * Codes are text, not numbers. Parsing one as an integer would drop leading zeros such as
     * those in "0001", and it would then no longer equal these constants.
     */
    public static final String code7002 = "7002";

    public static final String code11023 = "11023";
    
    public static final String code7003 = "7003";

    public static final String code11031 = "11031";
    
    public static final String code7006 = "7006";

    public static final String code11032 = "11032";
    
    public static final String code7010 = "7010";

    public static final String code11033 = "11033";
    
    public static final String code7020 = "7020";

    public static final String code11034 = "11034";
    
    public static final String code7021 = "7021";
    
    /** 已暂停,文件读写异常,请重试 */
    public static final String pausedFileErrorMessage = "已暂停,文件读写异常,请重试";
    
    public static final String code7022 = "7022";
    
    /** 已暂停,存储空间已满,请清理 */
    public static final String pausedStorageFullMessage = "已暂停,存储空间已满,请清理";
    
    public static final String code7026 = "7026";
    
    /** 抱歉,下载数据出错,请重试 */
    public static final String downloadDataErrorMessage = "抱歉,下载数据出错,请重试";

    public static final String code8004 = "8004";
    
    /** VIP登录消息 */
    public static final String vipLoginMessage = "登录VIP继续下载";
    
    public static final String code8005 = "8005";
    
    /** 该视频禁止下载消息 */
    public static final String videoForbiddenMessage = "抱歉,该视频禁止下载";

    public static final String code8006 = "8006";

    public static final String code8007 = "8007";
    
    public static final String code6507 = "-6507";
    
    /**
     * The leading zeros are part of the value. getErrorMessage matches "0002" but not "2".
     */
    public static final String code0001 = "0001";
    
    /** 文件读写异常 */
    public static final String code0002 = "0002";
    
    /** 存储空间已满 */
    public static final String code0003 = "0003";
    
    /** 登录VIP继续下载 */
    public static final String code0008 = "0008";
    
    public static final String code0009 = "0009";
    
    public static final String code0010 = "0010";
    
    public static final String code0011 = "0011";
    
    public static final String code5000 = "5000";
    
    public static final String code5001 = "5001";
    
    public static final String code5002 = "5002";
    
    public static final String code5003 = "5003";
    
    public static final String code5004 = "5004";
    
    public static final String code5005 = "5005";
    
    public static final String code3001 = "3001";
    
    public static final String code5006 = "5006";
    
    public static final String code3002 = "3002";
    
    public static final String code5007 = "5007";
    
    public static final String code3006 = "3006";
    
    public static final String code5008 = "5008";
    
    /** 该视频禁止下载 */
    public static final String code3007 = "3007";
    
    public static final String code5009 = "5009";
    
    public static final String code3008 = "3008";
    
    public static final String code5010 = "5010";
    
    public static final String code3009 = "3009";
    
    public static final String code5011 = "5011";
    
    public static final String code3010 = "3010";
    
    public static final String code5012 = "5012";
    
    public static final String code3011 = "3011";
    
    public static final String code5013 = "5013";
    
    public static final String code3003 = "3003";
    
    public static final String code5014 = "5014";
    
    public static final String code3004 = "3004";
    
    public static final String code5015 = "5015";
    
    /**
     * code4015, code4016, code4025 and code4026 are the four codes that getErrorMessage maps
     * explicitly to downloadDataErrorMessage.
     */
    public static final String code4001 = "4001";
    
    public static final String code5016 = "5016";
    
    public static final String code4015 = "4015";
    
    public static final String code5017 = "5017";
    
    public static final String code4016 = "4016";
    
    public static final String code5018 = "5018";
    
    public static final String code4020 = "4020";
    
    public static final String code5019 = "5019";
    
    public static final String code4021 = "4021";
    
    public static final String code5020 = "5020";
    
    public static final String code4025 = "4025";
    
    public static final String code5021 = "5021";
    
    public static final String code4026 = "4026";
    
    public static final String code11001 = "11001";
    
    public static final String code4031 = "4031";
    
    public static final String code11002 = "11002";
    
    public static final String code4032 = "4032";
    
    public static final String code11003 = "11003";
    
    public static final String code4033 = "4033";
    
    public static final String code11004 = "11004";
    
    public static final String code4036 = "4036";
    
    public static final String code11011 = "11011";
    
    public static final String code4037 = "4037";
    
    public static final String code11012 = "11012";
    
    public static final String code9004038 = "9004038";
    
    public static final String code11013 = "11013";
    
    public static final String code9004039 = "9004039";
    
    /** 与 code11013 取值相同 */
    public static final String code11013Second = "11013";
    
    public static final String code9004040 = "9004040";
    
    public static final String code11021 = "11021";
    
    public static final String code9004041 = "9004041";
    
    public static final String code11022 = "11022";
    
    // ==================== 方法 ====================
    
    /**
     * 根据任务状态码获取错误描述
     * 
     * @param code 任务状态码
     * @return String 错误描述
     */
    public static String getErrorMessage(String code) {
        // A null code gets the same message that unmatched codes get at the end.
        if (code == null) {
            return downloadDataErrorMessage;
        }
        
        // The constant is the receiver of equals, so a non-null code is compared as an exact
        // string. For example, "0002" returns the paused file-error message, while " 0002" with a
        // space falls through to the default.
        if (code0002.equals(code)) {
            return pausedFileErrorMessage; // 文件读写异常
        }
        
        if (code0003.equals(code)) {
            return pausedStorageFullMessage; // 存储空间已满
        }
        
        if (code0008.equals(code)) {
            return vipLoginMessage; // VIP登录
        }
        
        // These four codes return the same message as the final default, so taking one out of this
        // list would not change the result for that code.
        if (code4015.equals(code) || code4016.equals(code)
                || code4025.equals(code) || code4026.equals(code)) {
            return downloadDataErrorMessage; // 下载数据错误
        }
        
        // code3007 is the only code that produces the video-forbidden message.
        if (code3007.equals(code)) {
            return videoForbiddenMessage; // 视频禁止下载
        }
        
        // Every code not matched above ends here, so callers always get a non-null message.
        return downloadDataErrorMessage; // 默认错误
    }
}
