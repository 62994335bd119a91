/*
 * Holds one fixed-shape qos record whose fields all start with preset values. Only error and
 * status can be changed through setters; type, code and id are readable but have no setters, and
 * extraA has no accessor at all.
 */
package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * qos statistics data collect
 */
@MessageAnnotation(name = "dragon_qos", requestUrl = "http://stats.example/b", isEncode = true)
@SuppressWarnings("HardCodedStringLiteral")
public class DragonQosBean {
    private String extraA = "21";
    private String id = "508282_10";
    private String type = "508282_10";
    private String code = "2";
    private String error = "";
    private String status = "0";

    public String getType() {
        return type;
    }

    public String getError() {
        return error;
    }

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
