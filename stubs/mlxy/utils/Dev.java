// Stand-in for mlxy.utils.Dev (the utility class shipped with JDAddressSelector): the parts this app calls.
package mlxy.utils;

import android.content.Context;

public class Dev {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
