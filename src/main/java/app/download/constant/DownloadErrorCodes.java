/*
 * Defines download error codes as string constants. Most are negative numbers written with a
 * leading minus sign, and there is also a two-underscore separator. Every value is a String, so
 * callers must compare them with equals, not by reference or as parsed integers.
 */
package app.download.constant;

/**
 * 下载错误码定义
 */
public class DownloadErrorCodes {
    
    /** 分隔符 */
    public static final String separator = "__";
    
    /**
     * Each code keeps its sign as part of the text, so a match needs the exact string "-8526"; the
     * number 8526 or the text "8526" will not match.
     */
    public static final String code8526 = "-8526";
    
    public static final String code8527 = "-8527";
    
    public static final String code8528 = "-8528";
    
    public static final String code8529 = "-8529";
    
    public static final String code9400 = "-9400";
    
    /**
     * Unlike the codes around it, this one has no leading minus sign, so it matches the text
     * "9202" but not "-9202".
     */
    public static final String code9202 = "9202";
    
    public static final String code8478 = "-8478";
    
    public static final String code8105 = "-8105";
    
    public static final String code8399 = "-8399";
    
    public static final String code8479 = "-8479";
    
    public static final String code8480 = "-8480";
    
    public static final String code8481 = "-8481";
    
    public static final String code8482 = "-8482";
    
    public static final String code8476 = "-8476";
    
    public static final String code8477 = "-8477";
    
    public static final String code8116 = "-8116";
    
    public static final String code8117 = "-8117";
    
    public static final String code8427 = "-8427";
    
    public static final String code8428 = "-8428";
    
    public static final String code8433 = "-8433";
    
    public static final String code8118 = "-8118";
    
    public static final String code8119 = "-8119";
    
    public static final String code8120 = "-8120";
    
    public static final String code8121 = "-8121";
    
    public static final String code8519 = "-8519";
    
    public static final String code8520 = "-8520";
    
    public static final String code8521 = "-8521";
    
    public static final String code8522 = "-8522";
    
    public static final String code8523 = "-8523";
    
    public static final String code8524 = "-8524";
    
    public static final String code8525 = "-8525";
}
