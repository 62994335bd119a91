package com.velreren.baselib.utils.bit;

/**
 * 按位操作工具类
 */
public final class BitUtils {

    private BitUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    private static final String TAG = "BitUtils";

    public static void testAllBits(String[] args) {
        // 指定一个数
        byte x = 11; // 00001011
        // 读取 0 ~ 7 bit
        for (byte j = 7; j >= 0; j--) {
            getBit(x, j);
        }
        // 设置 6 bit
        setBitValue(x, 6, (byte) 1);
        // 翻转第6bit
        flipBit(x, 6);
        // 判断第6bit是否为1
        isBitSet(x, 6);
        // 检查每个bit位是否为 1
        for (byte i = 0; i < 8; i++) {
            isBitSet(x, i);
        }
    }

    /**
     * 判断指定的bit位是否为1
     *
     * @param data byte 数据
     * @param bit  bit位
     * @return 当前bit位是否为1
     */
    public static boolean isBitSet(byte data, int bit) {
        // The byte is widened to int with sign extension, so bits 8 and up read copies of bit 7.
        // For example, (byte)0x80 with bit 7 gives 1.
        return ((byte) (data >>> bit) & 1) == 1;
    }

    /**
     * 获取 指定值的某一位数据
     *
     * @param value byte 值
     * @param bit   要获取第几位的bit
     * @return bit 状态
     */
    public static byte getBit(byte value, int bit) {
        byte temp = (byte) (value >> bit);
        // The result is always 0 or 1.
        return (byte) (temp & 1);
    }

    /**
     * 翻转第 bit位的值
     *
     * @param value byte 值
     * @param bit   翻转第几位 bit位
     * @return 翻转后的值
     */
    public static byte flipBit(byte value, int bit) {
        // Bit 7 gives the mask (byte)0x80 = -128. Bit 8 to 31 casts to 0, so the value is returned
        // unchanged.
        byte a = (byte) (0x01 << bit);
        value = (byte) (value ^ a);
        return value;
    }

    /**
     * 设置指定的bit位为 0|1
     *
     * @param value 需要设置的数值
     * @param bit   指定的bit位
     * @param flag  设定的标记【0：将bit位置为0】 【1：将bit位置为1】
     * @return 设置后的值
     */
    public static byte setBitValue(byte value, int bit, byte flag) {
        byte bitValue = (byte) (1 << bit);
        // Any positive flag sets the bit, while zero or a negative flag clears it.
        if (flag > 0) {
            value = (byte) (value | bitValue);
        } else {
            // Inverting the mask clears only the target bit. For bit 6, 0x40 becomes 0xBF.
            bitValue = (byte) (~bitValue);
            value = (byte) (value & bitValue);
        }
        return value;
    }

}
