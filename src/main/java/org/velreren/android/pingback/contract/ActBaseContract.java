/*
 * Holds the shared fields of the deprecated act pingback sent to "/v5/alt/act", and picks which of
 * their values form the key array based on the event type; the concrete subclass fills and sends
 * them.
 */
package org.velreren.android.pingback.contract;

import android.text.TextUtils;

import org.velreren.android.pingback.annotations.PingbackContract;
import org.velreren.android.pingback.legacyparams.SecondaryParamsAppender;

/**
 * The name and url here match what ActContract2 returns from getName and uses in getUrlPath, so a
 * change to one must be made in both.
 */
@PingbackContract(name = "act_pbcldctr", url = "/v5/alt/act", isBabel = false,
        defaultParamClazz = SecondaryParamsAppender.class)
@Deprecated
abstract class ActBaseContract extends BaseContract {
    String type; // 事件类型

    String rpage;
    String block;

    String rseat;

    String bstp;
    String position; //坐标ID
    String purl; //前一页面url
    String extraS2; //上报自定义信息extraS2
    String extraS3; //上报自定义信息extraS3
    String extraS4; //上报自定义信息extraS4
    String pageParam2; //二级页面信息p2
    String qpId; //qpId奇谱id
    String matchCount; //匹配总条数
    String clickParam1; //点击参数c1
    String albumId; //专辑ID

    @Override
    protected String[] getParamKeys() {
        // Maps type to the field values returned: "20" gives four, "21" three and "22" two, while
        // null, empty or any other type gives an empty array. For type "21", rpage "home" and
        // block "b1" the result is {"21", "home", "b1"}, and rseat is ignored.
        if (TextUtils.isEmpty(type)) {
            return new String[0];
        } else if ("20".equals(type)) {
            return new String[]{type, rpage, block, rseat};
        } else if ("21".equals(type)) {
            return new String[]{type, rpage, block};
        } else if ("22".equals(type)) {
            return new String[]{type, rpage};
        }

        return new String[0];
    }
}
