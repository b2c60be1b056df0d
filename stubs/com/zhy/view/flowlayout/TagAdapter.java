// Stand-in for FlowLayout (com.zhy.view.flowlayout.TagAdapter): gives a TagFlowLayout one view per tag
// and marks tags selected (View.setSelected, so state_selected drawables show it).
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    private final List<T> datas;
    final Set<Integer> preselected = new HashSet<>();
    Runnable onDataChanged;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    int getCount() {
        return datas == null ? 0 : datas.size();
    }

    T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Replaces the selection with these positions and lays the tags out again. */
    public void setSelectedList(int... poses) {
        preselected.clear();
        for (int pos : poses) preselected.add(pos);
        if (onDataChanged != null) onDataChanged.run();
    }

    public void onSelected(int position, View view) {
        view.setSelected(true);
    }

    public void unSelected(int position, View view) {
        view.setSelected(false);
    }
}
