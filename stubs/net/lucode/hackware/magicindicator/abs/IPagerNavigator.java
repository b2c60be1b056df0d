// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): the parts this app calls.
package net.lucode.hackware.magicindicator.abs;

/** What a MagicIndicator shows; it hears the page changes the indicator receives. */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
