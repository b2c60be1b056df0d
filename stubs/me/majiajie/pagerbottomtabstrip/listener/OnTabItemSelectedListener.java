// Stand-in for PagerBottomTabStrip (me.majiajie:pager-bottom-tab-strip), written from this app's calls.
package me.majiajie.pagerbottomtabstrip.listener;

public interface OnTabItemSelectedListener {
    /** A tab other than the current one became selected. */
    void onSelected(int index, int old);

    /** The current tab was tapped again. */
    void onRepeat(int index);
}
