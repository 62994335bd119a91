package org.velreren.basecore.widget.leonids.like;

import android.graphics.Bitmap;

/**
 * 点赞动画所需要的图片总集
 */

public class LikeBitmaps {

    /**
     * 粒子动画图片，由外部设置
     */
    public static Bitmap[] animationFrames = new Bitmap[0];

    /**
     * 数字图片，下标依次对应数字0-9
     */
    public static Bitmap[] digitBitmaps = new Bitmap[0];

    /**
     * {@link LikeCountView} 背景图，按计数区间依次对应
     */
    public static Bitmap[] countBackgrounds = new Bitmap[0];
}
