/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, JitPack only; not served by Maven Central): the mark under the selected title. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    /** where each title sits in the navigator */
    void onPositionDataProvide(List<Rect> titleBounds);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
