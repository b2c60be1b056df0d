// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshFooter):
// the view a SmartRefreshLayout shows below its content while loading more or when there is no more data.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {

    View getView();

    void setPrimaryColors(int... colors);

    void setNoMoreData(boolean noMoreData);
}
