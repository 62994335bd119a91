package com.iqiyi.hcim.connector;

import com.iqiyi.hcim.utils.encode.EncoderUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The 12-byte frame header: magic, header length (2 bytes, always 12), business, version, body
 * length (3 bytes, so a body stays under 16 MB) and a 4-byte body check, the last 4 bytes of the
 * body's MD5. Multi-byte numbers are big-endian.
 */
public class Spell {
    public static final int HEADER_LENGTH = 12;
    public static final int MAX_BODY_LENGTH = (1 << 24) - 1;
    private static final int VERSION = 1;
    private static final int CHECK_LENGTH = 4;

    private int business;
    private int version = VERSION;
    private int bodyLength;
    private byte[] bodyCheck = new byte[CHECK_LENGTH];

    public static Spell getDefault(int business, String data) {
        return getDefault(business, data.getBytes(StandardCharsets.UTF_8));
    }

    public static Spell getDefault(int business, byte[] body) {
        Spell spell = new Spell();
        spell.business = business;
        spell.bodyLength = body.length;
        byte[] md5 = EncoderUtils.encodeMD5Byte(body);
        spell.bodyCheck = Arrays.copyOfRange(md5, md5.length - CHECK_LENGTH, md5.length);
        return spell;
    }

    public static Spell parse(byte[] header) {
        Spell spell = new Spell();
        spell.business = header[3] & 0xff;
        spell.version = header[4] & 0xff;
        spell.bodyLength = ((header[5] & 0xff) << 16) | ((header[6] & 0xff) << 8) | (header[7] & 0xff);
        spell.bodyCheck = Arrays.copyOfRange(header, 8, HEADER_LENGTH);
        return spell;
    }

    public byte[] toByteArray() {
        byte[] header = new byte[HEADER_LENGTH];
        header[0] = Mana.MAGIC;
        header[1] = 0;
        header[2] = HEADER_LENGTH;
        header[3] = (byte) business;
        header[4] = (byte) version;
        header[5] = (byte) (bodyLength >> 16);
        header[6] = (byte) (bodyLength >> 8);
        header[7] = (byte) bodyLength;
        System.arraycopy(bodyCheck, 0, header, 8, CHECK_LENGTH);
        return header;
    }

    public int getBusiness() {
        return business;
    }

    public int getBodyLength() {
        return bodyLength;
    }

    public void setBodyLength(int bodyLength) {
        this.bodyLength = bodyLength;
    }

    public byte[] getBodyCheck() {
        return bodyCheck;
    }

    @Override
    public String toString() {
        return "Spell{business=" + business + ", version=" + version + ", bodyLength=" + bodyLength + "}";
    }
}
