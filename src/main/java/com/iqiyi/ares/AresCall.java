/*
 * Base for a single request/response exchange. It holds the request, a GatewayRequestTask used to
 * send it, the dispatcher that tracks it, and timing that later flows into the response.
 */
package com.iqiyi.ares;

public abstract class AresCall {
    protected final AresRequest request;//请求参数
    protected AresResponse response;//请求响应
    protected final GatewayRequestTask connection;//Socket连接
    protected Dispatcher2 dispatcher;
    /**
     * Subclasses set this on the first execute or enqueue so that a call runs once.
     */
    protected boolean executed = false;//标志是否已经执行
    /**
     * Filled in step by step by the call and the dispatcher, then handed to each response built
     * for this call.
     */
    protected AresTiming timing = new AresTiming();

    public AresCall(Dispatcher2 dispatcher, AresRequest request) {
        this.request = request;
        connection = new GatewayRequestTask();
        this.dispatcher = dispatcher;
    }

    public abstract void setResponse(AresResponse response);

    public AresTiming getTiming() {
        return timing;
    }

    public abstract AresResponse execute();

    public abstract void enqueue(AresCallback callback);

    public String getRequestId() {
        return request.getId();
    }

}
