package com.iqiyi.hcim.proto.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

/**
 * IM messages of business 3. A QYOneMessage carries one element; its element case is the
 * element's field number. Every element has its id in field 1.
 */
public final class ProtoPackets {

    private ProtoPackets() {
    }

    /**
     * An element: only its id is read by the client.
     */
    public static class Element extends TableMessageNano {
        public String mId = "";

        @Override
        protected String[] fieldNames() {
            return new String[]{"mId"};
        }
    }

    public static final class QYOneMessage extends TableMessageNano {
        public int version;
        public Element msg;
        public Element msgrsp;
        public Element auth;
        public Element authrsp;
        public Element ping;
        public Element pong;
        public Element cmd;
        public Element cmdrsp;
        public Element error;
        public Element logout;
        public Element logoutrsp;
        public Element negrsp;

        @Override
        protected String[] fieldNames() {
            return new String[]{"version", "msg", "msgrsp", "auth", "authrsp", "ping", "pong", "cmd", "cmdrsp",
                    "error", "logout", "logoutrsp", null, null, null, "negrsp"};
        }

        public static QYOneMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QYOneMessage(), data);
        }

        public Element getMsg() {
            return msg;
        }

        public Element getMsgrsp() {
            return msgrsp;
        }

        public Element getAuth() {
            return auth;
        }

        public Element getAuthrsp() {
            return authrsp;
        }

        public Element getPing() {
            return ping;
        }

        public Element getPong() {
            return pong;
        }

        public Element getCmd() {
            return cmd;
        }

        public Element getCmdrsp() {
            return cmdrsp;
        }

        public Element getError() {
            return error;
        }

        public Element getLogout() {
            return logout;
        }

        public Element getLogoutrsp() {
            return logoutrsp;
        }

        public Element getNegrsp() {
            return negrsp;
        }
    }
}
