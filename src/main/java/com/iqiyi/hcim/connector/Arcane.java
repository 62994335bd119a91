package com.iqiyi.hcim.connector;

import com.iqiyi.hcim.utils.HCTools;

/**
 * One frame: its header and its body, with the times its reading started and ended.
 */
public class Arcane extends Mana {
    private final Spell spell;
    private final byte[] body;
    private long recvTime;
    private long recvBodyEnd;

    public Arcane(Spell spell, byte[] body) {
        this.spell = spell;
        this.body = body;
    }

    public Spell getSpell() {
        return spell;
    }

    public byte[] getBody() {
        return body;
    }

    public long getRecvTime() {
        return recvTime;
    }

    public void setRecvTime(long recvTime) {
        this.recvTime = recvTime;
    }

    public long getRecvBodyEnd() {
        return recvBodyEnd;
    }

    public void setRecvBodyEnd(long recvBodyEnd) {
        this.recvBodyEnd = recvBodyEnd;
    }

    @Override
    public byte[] toByteArray() {
        return HCTools.mergeByteArray(spell.toByteArray(), body);
    }

    @Override
    public String toString() {
        return "Arcane{" + spell + "}";
    }
}
