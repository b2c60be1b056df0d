// Stand-in for MultiImageSelector (me.nereo.multi_image_selector): the parts this app calls.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

/** Opens MultiImageSelectorActivity; the chosen paths come back under MultiImageSelectorActivity.EXTRA_RESULT. */
public class MultiImageSelector {
    private boolean multi = true;

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    /** One picture only: the first tap returns it. */
    public MultiImageSelector single() {
        multi = false;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, multi);
        activity.startActivityForResult(intent, requestCode);
    }
}
