/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, JitPack only; not served by Maven Central): what a MagicIndicator shows, told how the pager moves. */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
