/*
 * Flat record of one QoS report. QosSession fills its fields, and toMap turns them into the string
 * map sent as the pingback. The map also includes app, device and network details read at the time
 * of the call.
 */
package com.iqiyi.webview.qos;

import android.os.Build;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;

import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

public class QosPingback {
    String url;
    boolean first;
    int pageType;
    int phase;
    long phaseTime;
    /**
     * rpage, block and rseat start empty, so the map gets "" rather than null when neither the
     * query nor the URL supplies them.
     */
    String rpage = "";
    String block = "";
    String rseat = "";

    public QosPingback() {
    }

    public int getPageType() {
        return pageType;
    }

    public int getPhase() {
        return phase;
    }

    public long getPhaseTime() {
        return phaseTime;
    }

    public String getBlock() {
        return block;
    }

    public String getRpage() {
        return rpage;
    }

    public String getRseat() {
        return rseat;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public void setPhaseTime(long phaseTime) {
        this.phaseTime = phaseTime;
    }


    public void setBlock(String block) {
        this.block = block;
    }


    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Builds a new map on each call, and stime is the moment of this call, not of the phase
     * change. Flags and numbers become strings, e.g. first=true and phase step 2 give
     * "diy_is_first"="1" and "diy_phase"="2".
     */
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();


        map.put("p1", PlatformUtil.getPingbackP1(QyContext.getAppContext()));
        map.put("u", QyContext.getQiyiId(QyContext.getAppContext()));
        map.put("v", QyContext.getClientVersion(QyContext.getAppContext()));
        map.put("stime", String.valueOf(System.currentTimeMillis()));
        map.put("os", DeviceUtil.getOsRelease());
        map.put("brand", Build.BRAND);
        map.put("model", DeviceUtil.getDeviceModel());
        map.put("diy_net_status", NetWorkTypeUtils.getBiNetworkType(QyContext.getAppContext()));
        map.put("purl", url);
        // purl keeps the full URL while diy_surl carries it with the query removed by stripQuery.
        map.put("diy_surl", PingbackQosHelper.stripQuery(url));
        map.put("diy_host", StringUtils.getHost(url));
        map.put("diy_s_rpage", rpage);
        map.put("diy_s_block", block);
        map.put("diy_s_rseat", rseat);

        map.put("diy_is_first", first ? "1" : "0");
        map.put("diy_page_type", String.valueOf(pageType));
        map.put("diy_phase", String.valueOf(phase));
        map.put("diy_phase_time_ms", String.valueOf(phaseTime));

        return map;
    }
}
