/*
 * Defines download status codes as int constants in two ranges: 200 to 214 with 205 absent, and a
 * sparse set from 101 to 137. They are plain ints, so callers compare them with == or use them as
 * switch labels.
 */
package app.download.status;

/**
 * 下载状态码定义
 */
public class DownloadStatusCodes {
    
    public static final int code200 = 200;
    
    public static final int code201 = 201;
    
    public static final int code202 = 202;
    
    public static final int code203 = 203;
    
    public static final int code204 = 204;
    
    public static final int code206 = 206;
    
    public static final int code207 = 207;
    
    public static final int code208 = 208;
    
    public static final int code209 = 209;
    
    public static final int code210 = 210;
    
    public static final int code211 = 211;
    
    public static final int code212 = 212;
    
    public static final int code213 = 213;
    
    public static final int code214 = 214;
    
    /**
     * This second group is not contiguous; values such as 102 or 104 have no constant here.
     */
    public static final int code101 = 101;
    
    public static final int code103 = 103;
    
    public static final int code108 = 108;
    
    public static final int code112 = 112;
    
    public static final int code114 = 114;
    
    public static final int code115 = 115;
    
    public static final int code116 = 116;
    
    public static final int code134 = 134;
    
    public static final int code137 = 137;
}
