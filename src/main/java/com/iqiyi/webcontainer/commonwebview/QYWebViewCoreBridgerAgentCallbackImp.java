package com.iqiyi.webcontainer.commonwebview;

/**
 * Holds the page to open once the user has logged in from a web page.
 */
public class QYWebViewCoreBridgerAgentCallbackImp {

    private static final QYWebViewCoreBridgerAgentCallbackImp INSTANCE = new QYWebViewCoreBridgerAgentCallbackImp();
    private String nextUrl;

    public static QYWebViewCoreBridgerAgentCallbackImp getInstance() {
        return INSTANCE;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void resetNextUrl() {
        nextUrl = null;
    }
}
