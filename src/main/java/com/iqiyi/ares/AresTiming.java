/*
 * Timestamps in milliseconds for one call, filled in by the call and the dispatcher.
 * computeDurations turns them into durations, stopping at the first stage whose timestamp is still
 * zero.
 */
package com.iqiyi.ares;

/**
 * 统计数据记录结构体。
 * 所有时间单位未毫秒
 */
public class AresTiming {
    public long sendingStart; //请求发送开始
    public long sendingEnd;//请求发送结束
    public long recvStart;//返回数据包的header开始
    public long recvBodyEnd;//返回数据包body最后一个字节读取结束
    public long recvEnd;//返回数据包解析完成
    public long recvHeaderEnd;//返回数据包header最后一字节读取结束
    public long recvRequest;//请求登记时间

    public long sendDuration = 0;//发送耗时 ms
    public long waitDuration = 0;//等待耗时 ms
    public long receiveBodyDuration = 0;//接收body耗时 ms
    public long bodyEndDuration = 0; //解析数据耗时 ms
    public long totalDuration = 0;//总耗时 ms

    /**
     * Works as a cascade: each duration needs the earlier stage's timestamp. For example,
     * sendingStart 100 and sendingEnd 120 with recvStart 0 give a send duration of 20 and a total
     * of 20. With recvStart 150 and recvBodyEnd 0, the total becomes 50.
     */
    protected void computeDurations() {
        if (sendingEnd > 0 && sendingStart > 0) {
            sendDuration = sendingEnd - sendingStart;
        } else {
            // Without both send timestamps nothing is computed, and every duration keeps its
            // earlier value, 0 at first.
            return;
        }

        if (recvStart > 0) {
            waitDuration = recvStart - sendingEnd;
        } else {
            totalDuration = sendDuration;
            return;
        }

        if (recvBodyEnd > 0) {
            receiveBodyDuration = recvBodyEnd - recvStart;
        } else {
            totalDuration = recvStart - sendingStart;
            return;
        }

        if (recvEnd > 0) {
            bodyEndDuration = recvEnd - recvBodyEnd;
            totalDuration = recvEnd - sendingStart;
        } else {
            // When the receive end is missing, the total runs to the header end if set, otherwise
            // to the body end.
            totalDuration = recvHeaderEnd > 0 ? recvHeaderEnd - sendingStart : recvBodyEnd - sendingStart;
        }
    }

    @Override public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("RecvRequest:" + recvRequest + "\n");
        sb.append("SendingStart:" + sendingStart + "\n");
        sb.append("SendingEnd:" + sendingEnd + "\n");
        sb.append("RecvStart:" + recvStart + "\n");
        sb.append("RecvBodyEnd:" + recvBodyEnd + "\n");
        sb.append("RecvEnd:" + recvEnd + "\n");

        return sb.toString();
    }
}
