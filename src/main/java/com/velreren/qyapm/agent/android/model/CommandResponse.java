package com.velreren.qyapm.agent.android.model;

/**
 * The answer to a remote debug command: its operation id, error number and message, and result.
 */
public class CommandResponse extends ApmModel {
    private final String opid;
    private final String errno;
    private final String errmsg;
    private final String resp;

    public CommandResponse(String opid, String errno, String errmsg, String resp) {
        this.opid = opid;
        this.errno = errno;
        this.errmsg = errmsg;
        this.resp = resp;
    }

    public String getOpid() {
        return opid;
    }

    public String getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getResp() {
        return resp;
    }
}
