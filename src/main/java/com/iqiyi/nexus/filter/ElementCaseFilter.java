/*
 * Accepts a message only when its element case equals the number given at construction; any
 * exception from the null check or the comparison is printed and counts as rejection.
 */
package com.iqiyi.nexus.filter;

import com.iqiyi.hcim.proto.nano.ProtoPackets;
import com.iqiyi.hcim.utils.CodeUtils;

public class ElementCaseFilter implements QiyiOneFilter {

    private final int elementCase;

    public ElementCaseFilter(int elementCase) {
        this.elementCase = elementCase;
    }

    @Override
    public boolean accept(ProtoPackets.QYOneMessage qyOneMessage) {
        try {
            CodeUtils.checkNotNull(qyOneMessage);
            if ( elementCase == qyOneMessage.getElementCase() ){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
