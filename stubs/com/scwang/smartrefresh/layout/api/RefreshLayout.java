// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshLayout):
// what the default header/footer creators call on the layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    void setPrimaryColorsId(int... primaryColorIds);

    void setEnableOverScrollDrag(boolean enabled);
}
