package com.iqiyi.webcontainer.commonwebview;

import com.iqiyi.webcontainer.view.CustomNavView;

/**
 * The window plugin of the coupon center page, a common navigation bar.
 */
public class CouponCenterNavView extends CustomNavView {
}
