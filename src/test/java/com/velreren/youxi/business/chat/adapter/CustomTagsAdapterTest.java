package com.velreren.youxi.business.chat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.ui.bean.SelectableItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The tag row with the selected style (type 2): a tapped tag is drawn selected, and tapping
 * another one draws the first as it was; the multi-select row keeps each tapped tag selected.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomTagsAdapterTest {

    @Test
    public void tappingAnotherTagDrawsTheFirstUnselected() {
        RecyclerView list = shown(new CustomTagsAdapter(tags(), 2));

        tap(list, 0);
        assertEquals(Color.WHITE, title(list, 0).getCurrentTextColor());
        tap(list, 1);

        assertEquals(Color.WHITE, title(list, 1).getCurrentTextColor());
        assertEquals(list.getContext().getColor(R.color.font_black), title(list, 0).getCurrentTextColor());
    }

    @Test
    public void theMultiSelectRowKeepsEachTappedTagSelected() {
        List<SelectableItem> items = tags();
        RecyclerView list = shown(new MultiSelectTagsAdapter(items, 2));

        tap(list, 0);
        tap(list, 1);

        assertTrue(items.get(0).isSelected() && items.get(1).isSelected());
    }

    private static List<SelectableItem> tags() {
        List<SelectableItem> items = new ArrayList<>();
        for (String name : new String[] {"Wide", "Close", " "}) {   // the last is the add button
            SelectableItem item = new SelectableItem();
            item.setName(name);
            items.add(item);
        }
        return items;
    }

    private static RecyclerView shown(CustomTagsAdapter adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setItemAnimator(null);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        return list;
    }

    private static void tap(RecyclerView list, int row) {
        laidOut(list).getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView title(RecyclerView list, int row) {
        return laidOut(list).getChildAt(row).findViewById(R.id.tv_title);
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
