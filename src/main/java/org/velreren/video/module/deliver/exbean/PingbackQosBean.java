/*
 * Carries the values of one pingback message as a large set of String fields, tagged with the
 * message name and request URL of its annotation. Callers fill it either through public fields or
 * through setters for the private ones; some private fields have both a setter and a getter,
 * others only a setter. The two constructors differ only in whether extraC is set from a path. The
 * two combined setters overwrite extraC together with one more field, so the last write to extraC
 * wins. No method validates, trims or clears any value.
 */
package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * Uses the same message name and request URL as PingbackQosLiteBean.
 */
@MessageAnnotation(name = "pingback_qos", requestUrl = "http://stats.example/v5/alt/act", isEncode = true)
@SuppressWarnings({
    "PointlessBooleanExpression",
    "HardCodedStringLiteral",
    "UnnecessaryLocalVariable"
})
public class PingbackQosBean {

    // valueA to valueP and valueV to valueY are private, and each has a matching setter and getter
    // with no checks.
    private String valueA;
    private String valueB;
    private String valueC;
    private String valueD;
    private String valueE;
    private String valueF;
    private String valueG;
    private String valueH;
    private String valueI;
    private String valueJ;
    private String valueK;
    private String valueL;
    private String valueM;
    private String valueN;
    private String valueO;
    private String valueP;
    // The spare fields are public with no accessors, so they are read and written directly.
    public String spareQ;
    public String spareR;
    public String spareS;
    public String spareT;
    public String spareU;
    private String valueV;
    private String valueW;
    private String valueX;
    private String valueY;
    public String spareZ;

    // Of these five private fields, extraA0, extraB0 and extraC0 have setters only, while extraD0
    // and extraE0 have both a setter and a getter.
    private String extraA0;
    private String extraB0;
    private String extraC0;
    private String extraD0;
    private String extraE0;

    // extraA and extraB start with fixed text on every instance from either constructor, since
    // field initializers run before the constructor body.
    public String extraA = "20";

    public String extraB = "0";

    // extraC is written by the path constructor, setExtraCAndG and setExtraCAndL; each write
    // replaces the previous value.
    public String extraC;
    public String extraD;
    public String extraE;
    public String extraF;
    public String extraG;
    public String extraH;
    public String extraI;
    public String extraJ;
    public String extraK;
    // extraL is public and is also reached through setExtraL, getExtraL and setExtraCAndL, all of
    // which touch this same field.
    public String extraL;
    public String extraM;
    public String extraN;
    public String extraO;
    public String extraP;
    public String extraQ;
    public String extraR;
    public String extraS;
    public String extraT;
    public String extraU;
    // extraV, extraY and extraZ are private, and each has a plain setter and getter.
    private String extraV;
    public String extraW;
    public String extraX;
    private String extraY;
    private String extraZ;


    /**
     * The values the callers set by name; each is sent under its own name.
     */
    public String rpage;
    public String block;
    public String rseat;
    public String type;
    public String pingbackType;
    public String page;
    public String channel;
    public String url;
    public String miniPath;
    public String content;
    public String position;
    public String bstp;
    public String clickSeat;
    public String source;
    public String t;
    public String extraInfo;
    public String stype;
    public String rtag;
    public String rank;
    public String tcid;
    public String s2;
    // term through isplay are private and have setters but no getters in this class.
    private String term;
    private String eid;
    private String mcnt;
    private String p2;
    private String rEventId;
    private String rBkt;
    private String rArea;
    private String rRank;
    private String rExt;
    private String rTvid;
    private String rFeedId;
    private String rSource;
    private String rUsract;
    private String rType;
    private String cRtype;
    private String rAid;
    private String rCid;
    private String rTcid;
    private String isplay;


    // Leaves every field without an initializer null; only extraA and extraB start with text.
    public PingbackQosBean() {
    }

    // Stores the path in extraC; the no-argument constructor leaves extraC null.
    public PingbackQosBean(String path) {
        this.extraC = path;
    }

    public void setValueX(String valueX) {
        this.valueX = valueX;
    }

    public void setValueM(String valueM) {
        this.valueM = valueM;
    }

    public void setValueW(String valueW) {
        this.valueW = valueW;
    }

    // Writes both fields in one call: after new PingbackQosBean("a") and then setExtraCAndG("b",
    // "x"), extraC is "b" and extraG is "x".
    public void setExtraCAndG(String page, String valueG) {
        this.extraC = page;
        this.extraG = valueG;
    }

    // Same pattern with extraL; setExtraL alone changes extraL but leaves extraC untouched.
    public void setExtraCAndL(String page, String valueL) {
        this.extraC = page;
        this.extraL = valueL;
    }

    /**
     * Set extraB0 value
     */
    public void setExtraB0(String value) {
        // extraB0 has no getter, so a value set here cannot be read back through this class.
        this.extraB0 = value;
    }

    public void setExtraY(String extraY) {
        this.extraY = extraY;
    }

    public void setExtraV(String extraV) {
        this.extraV = extraV;
    }

    public void setExtraZ(String extraZ) {
        this.extraZ = extraZ;
    }

    /**
     * Set extraL value
     */
    public void setExtraL(String extraL) {
        this.extraL = extraL;
    }

    public void setExtraA0(String extraA0) {
        this.extraA0 = extraA0;
    }

    public void setExtraC0(String extraC0) {
        this.extraC0 = extraC0;
    }

    public void setExtraD0(String extraD0) {
        this.extraD0 = extraD0;
    }

    public void setValueV(String valueV) {
        this.valueV = valueV;
    }

    /**
     * Set valueC value
     */
    public void setValueC(String valueC) {
        this.valueC = valueC;
    }

    /**
     * Set valueB value
     */
    public void setValueB(String valueB) {
        this.valueB = valueB;
    }

    public void setValueK(String valueK) {
        this.valueK = valueK;
    }

    /**
     * Set valueA value
     */
    public void setValueA(String valueA) {
        this.valueA = valueA;
    }

    /**
     * Set valueE value
     */
    public void setValueE(String valueE) {
        this.valueE = valueE;
    }

    public void setValueG(String valueG) {
        this.valueG = valueG;
    }

    /**
     * Set valueD value
     */
    public void setValueD(String valueD) {
        this.valueD = valueD;
    }

    public void setValueH(String valueH) {
        this.valueH = valueH;
    }

    public void setValueY(String valueY) {
        this.valueY = valueY;
    }

    public void setValueL(String valueL) {
        this.valueL = valueL;
    }

    /**
     * Set valueF value
     */
    public void setValueF(String valueF) {
        this.valueF = valueF;
    }

    public void setValueN(String valueN) {
        this.valueN = valueN;
    }

    public void setValueI(String valueI) {
        this.valueI = valueI;
    }

    public void setValueJ(String valueJ) {
        this.valueJ = valueJ;
    }

    public void setExtraE0(String extraE0) {
        this.extraE0 = extraE0;
    }

    public void setValueO(String valueO) {
        this.valueO = valueO;
    }

    public void setValueP(String valueP) {
        this.valueP = valueP;
    }

    // Each getter returns the stored reference as is, which is null when the matching setter was
    // never called.
    public String getValueX() {
        return valueX;
    }

    public String getValueM() {
        return valueM;
    }

    public String getValueW() {
        return valueW;
    }

    public String getExtraY() {
        return extraY;
    }

    public String getExtraV() {
        return extraV;
    }

    public String getExtraZ() {
        return extraZ;
    }

    public String getExtraL() {
        return extraL;
    }

    public String getExtraD0() {
        return extraD0;
    }

    public String getValueV() {
        return valueV;
    }

    public String getValueC() {
        return valueC;
    }

    public String getValueB() {
        return valueB;
    }

    public String getValueK() {
        return valueK;
    }

    public String getValueA() {
        return valueA;
    }

    public String getValueE() {
        return valueE;
    }

    public String getValueG() {
        return valueG;
    }

    public String getValueD() {
        return valueD;
    }

    public String getValueH() {
        return valueH;
    }

    public String getValueY() {
        return valueY;
    }

    public String getValueL() {
        return valueL;
    }

    public String getValueF() {
        return valueF;
    }

    public String getValueN() {
        return valueN;
    }

    public String getValueI() {
        return valueI;
    }

    public String getValueJ() {
        return valueJ;
    }

    public String getExtraE0() {
        return extraE0;
    }

    public String getValueO() {
        return valueO;
    }

    public String getValueP() {
        return valueP;
    }



    // miniPath is public, so this setter and a direct assignment have the same effect.
    public void setMiniPath(String miniPath) {
        this.miniPath = miniPath;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setMcnt(String mcnt) {
        this.mcnt = mcnt;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    // The setters from here to setIsplay fill rEventId through isplay one to one; nothing in this
    // class reads those fields back.
    public void setREventId(String rEventId) {
        this.rEventId = rEventId;
    }

    public void setRBkt(String rBkt) {
        this.rBkt = rBkt;
    }

    public void setRArea(String rArea) {
        this.rArea = rArea;
    }

    public void setRRank(String rRank) {
        this.rRank = rRank;
    }

    public void setRExt(String rExt) {
        this.rExt = rExt;
    }

    public void setRTvid(String rTvid) {
        this.rTvid = rTvid;
    }

    public void setRFeedId(String rFeedId) {
        this.rFeedId = rFeedId;
    }

    public void setRSource(String rSource) {
        this.rSource = rSource;
    }

    public void setRUsract(String rUsract) {
        this.rUsract = rUsract;
    }

    public void setRType(String rType) {
        this.rType = rType;
    }

    public void setCRtype(String cRtype) {
        this.cRtype = cRtype;
    }

    public void setRAid(String rAid) {
        this.rAid = rAid;
    }

    public void setRCid(String rCid) {
        this.rCid = rCid;
    }

    public void setRTcid(String rTcid) {
        this.rTcid = rTcid;
    }

    // Like the other setters, stores null or empty text as given.
    public void setIsplay(String isplay) {
        this.isplay = isplay;
    }
}
