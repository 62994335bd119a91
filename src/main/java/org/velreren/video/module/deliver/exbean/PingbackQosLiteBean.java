/*
 * A smaller pingback field set tagged with the same message name and request URL as
 * PingbackQosBean. Nearly all fields are public, extraA and extraB start with fixed text, and
 * extraC can come from the path constructor or from either combined setter, with the last write
 * winning.
 */
package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

@MessageAnnotation(name = "pingback_qos", requestUrl = "http://stats.example/v5/alt/act", isEncode = true)
public class PingbackQosLiteBean {

    /**
     * The only private field; setValueA and getValueA are its sole access.
     */
    private String valueA;
    public String extraA = "20";

    public String extraB = "0";

    public String extraC;
    public String extraD;

    public String extraE;
    public String extraF;
    public String extraG;
    public String extraH;

    public String extraI;
    public String extraJ;
    public String extraK;
    public String extraL;
    public String extraM;
    public String extraN;
    public String extraO;
    public String extraP;
    public String extraQ;
    public String extraR;
    public String extraS;
    public String extraT;
    public String extraV;

    /**
     * The values the callers set by name; each is sent under its own name.
     */
    public String page;
    public String action;
    public String extra;
    public String url;
    public String block;
    public String rseat;
    public String rpage;
    public String pingbackType;
    public String link;
    public String ref;
    public String paramK;
    public String paramM;
    public String paramP;
    public String paramT;
    public String paramV;

    public PingbackQosLiteBean() {
    }

    public PingbackQosLiteBean(String path) {
        this.extraC = path;
    }

    public void setValueA(String valueA) {
        this.valueA = valueA;
    }

    public void setExtraCAndG(String page, String valueG) {
        this.extraC = page;
        this.extraG = valueG;
    }

    /**
     * Like setExtraCAndG but pairs the page with extraM; both overwrite extraC, so
     * setExtraCAndG("a", g) followed by setExtraCAndM("b", m) leaves extraC as "b".
     */
    public void setExtraCAndM(String page, String valueM) {
        this.extraC = page;
        this.extraM = valueM;
    }

    public String getValueA() {
        return valueA;
    }

}
