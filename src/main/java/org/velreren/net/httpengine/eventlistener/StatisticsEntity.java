/*
 * Holds the timing, size and outcome fields of a network call as public mutable fields, plus a
 * fixed array of child entities. mergeComplexEntity picks a reference child: the slot at
 * entityCount - 1 or, failing that, the first non-null slot. Depending on complexMode, it then
 * either copies that child's connection fields into this object or hands back the child itself.
 * The static debugMode flag decides whether a missing child raises an error, and toString renders
 * a readable subset of the fields.
 */
package org.velreren.net.httpengine.eventlistener;

import java.io.IOException;

import okhttp3.complex.ComplexIndexHelper;

import org.json.JSONArray;

@SuppressWarnings("unused")
public class StatisticsEntity {
    /**
     * One shared default instance whose fields are public and writable, so a change made through
     * EMPTY is seen by every other user of it.
     */
    public final static StatisticsEntity EMPTY = new StatisticsEntity();
    /**
     * When true, mergeComplexEntity throws IllegalStateException if no child can be found; when
     * false it returns this unchanged.
     */
    public static boolean debugMode;

    public StatisticsEntity mergeComplexEntity() {
        // Modes NONE and INVALID return the entity as is, and entities is never read.
        if (complexMode == ComplexIndexHelper.COMPLEX_MODE_NONE || complexMode == ComplexIndexHelper.COMPLEX_MODE_INVALID) {
            return this;
        }

        StatisticsEntity refEntity = null;
        // entityCount is read as the number of filled leading slots, so a count of 3 picks
        // entities[2]; it must not exceed entities.length.
        if (entityCount > 0) {
            refEntity = entities[entityCount - 1];
        } else {
            // entityCount异常
            for (StatisticsEntity entity : entities) {
                // With a count of zero or less, the first non-null slot in index order is used
                // instead.
                if (entity != null) {
                    refEntity = entity;
                    break;
                }
            }
        }

        if (refEntity == null) {
            if (debugMode) {
                throw new IllegalStateException("complex mode no StatisticsEntity");
            } else {
                return this;
            }
        }
        if (complexMode == ComplexIndexHelper.COMPLEX_MODE_CONNECTION) {
            // In connection mode, ipType and connectType come from the child only when this entity
            // left them unset (ipType 0 or less, connectType 0). Every other field below is
            // overwritten unconditionally, complexMode included, so afterwards this entity reports
            // the child's mode.
            if (ipType <= 0) {
                ipType = refEntity.ipType;
            }
            if (connectType == 0) {
                connectType = refEntity.connectType;
            }
            complexMode = refEntity.complexMode;
            startTime = refEntity.startTime;
            callStart = refEntity.callStart;
            connectStart = refEntity.connectStart;
            secureConnectEnd = refEntity.secureConnectEnd;
            connectDuration = refEntity.connectDuration;
            connectEnd = refEntity.connectEnd;
            secureConnectStart = refEntity.secureConnectStart;
            secureConnectDuration = refEntity.secureConnectDuration;
            tls = refEntity.tls;
            serverIp = refEntity.serverIp;
            protocol = refEntity.protocol;
            return this;
        } else if (complexMode == ComplexIndexHelper.COMPLEX_MODE_REQUEST) {
            // In request mode the child receives this entity's count and becomes the result, so
            // callers must use the returned object, not this.
            refEntity.entityCount = this.entityCount;
            return refEntity;
        }
        // Any other mode value leaves this entity unchanged.
        return this;
    }

    public StatisticsEntity[] entities = new StatisticsEntity[10];

    public String url = null;
    public long startTime = 0;
    public long endTime = 0;
    public long dnsStart = 0;
    public long dnsEnd = 0;
    public long connectStart = 0;
    public long connectEnd = 0;
    public long secureConnectStart = 0;
    public long secureConnectEnd = 0;
    public long requestStart = 0;
    public long requestEnd = 0;
    public long responseStart = 0;
    public long responseEnd = 0;
    public long sendStart = 0;
    public long sendEnd = 0;
    public long firstByteTime = 0;
    public long lastByteTime = 0;
    public long queueTime = 0;
    public int entityCount = 0;
    public int complexMode = 0;
    public String hostName;

    public long callStart = 0;
    public long callDuration = 0;
    public long dnsDuration = 0;
    public long connectDuration = 0;
    public long secureConnectDuration = 0;
    public long requestHeaderDuration = 0;
    public long requestBodyDuration = 0;
    public long sendDuration = 0;
    public long receiveDuration = 0;
    public long responseHeaderDuration = 0;
    public long responseBodyDuration = 0;
    public long responseBodyLength = 0;
    public long totalLength = 0;

    public String sourceIp = null;
    public String tag = null;
    public String sessionId = null;
    public String method = "";
    public String path = "";
    public String requestQuery = "";
    public int primaryCode = 0;
    public int secondaryCode = 0;
    public String statisticsInfo = null;
    public String protocol = "";
    public String serverIp = "";
    public int respCode = 0;
    public IOException exception = null;
    public long retryDelay = 0;
    public String connectIp = "";
    public String connectHost = "";
    public String tls = "";
    public JSONArray jsonRecords = null;
    public int connectType = 0;
    public int ipType = 0;
    public int retryCount = 0;
    public int netType = 0;
    public RequestParams2 requestParams = null;

    @Override
    public String toString() {
        // Lists url and then each further value on its own line, indented by four spaces; raw
        // timestamps, hostName and exception are left out.
        return "\nurl = " + url + "\n    server ip = " + serverIp + "\n    ip type = " + ipType
                + "\n    net type = " + netType + "\n    resp code = " + respCode + "\n    protocol = " + protocol
                + "\n    tls = " + tls + "\n    response body length = " + responseBodyLength + "\n    call duration = "
                + callDuration + "\n    dns duration = " + dnsDuration + "\n    connect duration = "
                + connectDuration + "\n    secure connect duration = " + secureConnectDuration
                + "\n    request header duration = " + requestHeaderDuration + "\n    request body duration = "
                + requestBodyDuration + "\n    response header duration = " + responseHeaderDuration
                + "\n    response body duration = " + responseBodyDuration + "\n";
    }

}
