/*
 * Stand-in for the Baidu DuerOS SDK's reply listener (see DuerSDKFactory).
 */
package com.baidu.duersdk.message;

import com.baidu.duersdk.datas.DuerMessage;

import java.util.List;

public interface IReceiveMessageListener {
    void k(List<DuerMessage> list);
}
