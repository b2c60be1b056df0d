// Stand-in for JDAddressSelector (chihane.jdaddressselector): the parts this app calls.
package chihane.jdaddressselector;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;
import mlxy.utils.Dev;

/**
 * Picks province, city, county and street in turn. A row of tabs shows the choices so far (a tap
 * goes back to that level); the list below shows the current level. A level that comes back
 * empty ends the choice.
 */
public class AddressSelector {
    private final Context context;
    private final LinearLayout view;
    private final LinearLayout tabs;
    private final ListView listView;
    private final List<?>[] levels = new List<?>[4];
    private final Object[] chosen = new Object[4];
    private int level;
    private AddressProvider addressProvider;
    private OnAddressSelectedListener listener;

    public AddressSelector(Context context) {
        this.context = context;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);
        tabs = new LinearLayout(context);
        view.addView(tabs, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Dev.dp2px(context, 44f)));
        listView = new ListView(context);
        listView.setOnItemClickListener((parent, item, position, id) -> choose(position));
        view.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public View getView() {
        return view;
    }

    public AddressProvider getAddressProvider() {
        return addressProvider;
    }

    public void setAddressProvider(AddressProvider addressProvider) {
        this.addressProvider = addressProvider;
        addressProvider.provideProvinces(data -> show(0, data));
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The reply is applied to the views at once, on whatever thread the provider calls back on, so
     * a provider here must answer on the UI thread; the library instead passes each reply through
     * a main-thread Handler before showing it.
     */
    private void show(int lvl, List<?> data) {
        if (data == null || data.isEmpty()) {
            if (listener != null) {
                listener.onAddressSelected((Province) chosen[0], (City) chosen[1], (County) chosen[2], (Street) chosen[3]);
            }
            return;
        }
        levels[lvl] = data;
        showLevel(lvl);
    }

    private void showLevel(int lvl) {
        level = lvl;
        List<String> names = new ArrayList<>();
        for (Object item : levels[lvl]) names.add(nameOf(item));
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        tabs.removeAllViews();
        for (int i = 0; i < levels.length && levels[i] != null; i++) {
            final int tabLevel = i;
            TextView tab = new TextView(context);
            tab.setText(chosen[i] == null ? "请选择" : nameOf(chosen[i]));
            tab.setTextColor(i == lvl ? Color.RED : Color.DKGRAY);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(Dev.dp2px(context, 12f), 0, Dev.dp2px(context, 12f), 0);
            tab.setOnClickListener(v -> showLevel(tabLevel));
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private void choose(int position) {
        Object item = levels[level].get(position);
        chosen[level] = item;
        for (int i = level + 1; i < levels.length; i++) {
            levels[i] = null;
            chosen[i] = null;
        }
        if (item instanceof Province) {
            addressProvider.provideCitiesWith(((Province) item).id, data -> show(1, data));
        } else if (item instanceof City) {
            addressProvider.provideCountiesWith(((City) item).id, data -> show(2, data));
        } else if (item instanceof County) {
            addressProvider.provideStreetsWith(((County) item).id, data -> show(3, data));
        } else {
            show(4, null);
        }
        showLevel(level);
    }

    private static String nameOf(Object item) {
        if (item instanceof Province) return ((Province) item).name;
        if (item instanceof City) return ((City) item).name;
        if (item instanceof County) return ((County) item).name;
        return ((Street) item).name;
    }
}
