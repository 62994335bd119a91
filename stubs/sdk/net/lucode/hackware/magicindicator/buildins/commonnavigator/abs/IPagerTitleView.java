/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, JitPack only; not served by Maven Central): a title of the navigator. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
