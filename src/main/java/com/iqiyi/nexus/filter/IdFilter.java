/*
 * Accepts a message when the id carried by its active sub-message equals the id given at
 * construction. The element case chooses which sub-message getter to read mId from, the null check
 * guards that sub-message, and TextUtils.equals compares the two ids, treating two nulls as equal.
 * Any exception along the way is printed and the message is rejected.
 */
package com.iqiyi.nexus.filter;

import android.text.TextUtils;

import com.iqiyi.hcim.proto.nano.ProtoPackets;
import com.iqiyi.hcim.utils.CodeUtils;

public class IdFilter implements QiyiOneFilter{

    /**
     * May be null; a null expected id matches any message whose id is also null, including element
     * cases the switch does not handle.
     */
    private final String expectedId;

    public IdFilter(String id) {
        this.expectedId = id;
    }

    @Override
    public boolean accept(ProtoPackets.QYOneMessage qyOneMessage) {
        try {

            CodeUtils.checkNotNull(qyOneMessage);
            // Stays null when the element case has no branch below.
            String actualId = null;
            // element cases are the message's oneof field numbers
            switch (qyOneMessage.getElementCase()) {
                // For example, case 2 with getMsg().mId of "a1" and an expected id of "a1" yields
                // true; with "a2" it yields false.
                case 2:{
                    CodeUtils.checkNotNull(qyOneMessage.getMsg());
                    actualId = qyOneMessage.getMsg().mId;
                }
                break;
                case 3:{
                    CodeUtils.checkNotNull(qyOneMessage.getMsgrsp());
                    actualId = qyOneMessage.getMsgrsp().mId;
                }
                break;
                case 8:{
                    CodeUtils.checkNotNull(qyOneMessage.getCmd());
                    actualId = qyOneMessage.getCmd().mId;
                }
                break;
                case 9:{
                    CodeUtils.checkNotNull(qyOneMessage.getCmdrsp());
                    actualId = qyOneMessage.getCmdrsp().mId;
                }
                break;
                case 4:{
                    CodeUtils.checkNotNull(qyOneMessage.getAuth());
                    actualId = qyOneMessage.getAuth().mId;
                }
                break;
                case 11:{
                    CodeUtils.checkNotNull(qyOneMessage.getLogout());
                    actualId = qyOneMessage.getLogout().mId;
                }
                break;
                case 5:{
                    CodeUtils.checkNotNull(qyOneMessage.getAuthrsp());
                    actualId = qyOneMessage.getAuthrsp().mId;
                }
                break;
                case 12:{
                    CodeUtils.checkNotNull(qyOneMessage.getLogoutrsp());
                    actualId = qyOneMessage.getLogoutrsp().mId;
                }
                break;
                case 16:{
                    CodeUtils.checkNotNull(qyOneMessage.getNegrsp());
                    actualId = qyOneMessage.getNegrsp().mId;
                }
                break;
                case 6:{
                    CodeUtils.checkNotNull(qyOneMessage.getPing());
                    actualId = qyOneMessage.getPing().mId;
                }
                break;
                case 7:{
                    CodeUtils.checkNotNull(qyOneMessage.getPong());
                    actualId = qyOneMessage.getPong().mId;
                }
                break;
                case 10:{
                    CodeUtils.checkNotNull(qyOneMessage.getError());
                    actualId = qyOneMessage.getError().mId;
                }
                break;
                // Unlisted cases leave actualId null, so they match only when expectedId is null.
                default:
                    break;
            }
            // TextUtils.equals is true when both are the same reference or both are non-null and
            // equal, so null compared with a non-null id gives false.
            return TextUtils.equals(actualId,expectedId);

        }catch (Exception e){
            // Catching here turns a missing sub-message or a failed check into a plain rejection.
            e.printStackTrace();
        }
        return false;
    }
}
