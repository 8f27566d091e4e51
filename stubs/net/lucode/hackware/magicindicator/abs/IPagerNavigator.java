// Stand-in for the MagicIndicator tab-strip library: what a MagicIndicator shows and keeps in step.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageSelected(int position);
}
