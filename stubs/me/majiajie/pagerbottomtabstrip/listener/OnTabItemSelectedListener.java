// Stand-in for PagerBottomTabStrip (me.majiajie:pager-bottom-tab-strip): the parts this app calls.
package me.majiajie.pagerbottomtabstrip.listener;

public interface OnTabItemSelectedListener {
    /** A tab other than the current one became selected. */
    void onSelected(int index, int old);

    /** The current tab was tapped again. */
    void onRepeat(int index);
}
