/*
 * Writes outgoing messages to a buffered stream. write(Mana) sends a message's own byte form, and
 * writeWithHeader sends UTF-8 text, prefixed with a Spell header carrying the body length when the
 * stream was built for the new port. Neither method flushes, and both catch and print every
 * exception instead of throwing it.
 */
package com.iqiyi.hcim.connector;

import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.HCTools;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

public class ConnectorOutputStream extends BufferedOutputStream {

    /**
     * Fixed at construction; it decides whether writeWithHeader prepends a header.
     */
    private boolean isNewPort;

    public ConnectorOutputStream(OutputStream os, boolean isNewPort) {
        super(os);
        this.isNewPort = isNewPort;
    }

    public ConnectorOutputStream(OutputStream os, int size, boolean isNewPort) {
        super(os, size);
        this.isNewPort = isNewPort;
    }

    public void write(Mana msg) {

        try {
            // The message is serialized before the Arcane check; if checkNotNull throws, the catch
            // below skips the write.
            byte[] arr = msg.toByteArray();

            if (msg instanceof Arcane) {
                Spell spell = ((Arcane) msg).getSpell();
                CodeUtils.checkNotNull(spell);
            }

            this.write(arr);

            String sentLog = "Sent(" + arr.length + "): " + msg.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void writeWithHeader(String data) {

        try {
            byte[] body = data.getBytes("UTF-8");
            byte[] allContent = body;
            /**
             * hcim新端口需要带一个法术
             */
            if(isNewPort){
                Spell spell = Spell.getDefault(1,data);
                // The header records the byte length of the UTF-8 body, not the character count;
                // for example, two Chinese characters give 6 bytes.
                spell.setBodyLength(body.length);
                byte[] header = spell.toByteArray();
                allContent = HCTools.mergeByteArray(header,body);
            }
            // The bytes go into the buffer only and may not reach the underlying stream until it
            // is flushed or closed.
            this.write(allContent);

            String sentLog = "Sent(" + allContent.length + "): " + HCTools.toString(allContent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
