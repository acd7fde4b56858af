/*
 * Drives SearchClassesActivity. A search from the box, or from a hot label, starts
 * SearchGoodsActivity with the key and the type of the selected tab. The key is added to the
 * history shown in rv_history. The history is checked only after controller.pause().resume(), so
 * the page is expected to reload it on resume. Picking an entry moves it to the front, its delete
 * icon removes that row, and the clear action empties the history while leaving other ACache keys
 * in place.
 */
package com.fenrator.unicorn.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.coupon.SearchClassesActivity;
import com.fenrator.unicorn.activity.coupon.SearchGoodsActivity;
import com.fenrator.unicorn.tool.ACache;
import com.nex3z.flowlayout.FlowLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

/** J8: the search page searches a store, keeps its history (newest first), and picks and deletes entries. */
public class SearchPageTest extends CouponTestSupport {

    /**
     * Fires the editor's search action directly instead of tapping a button. It does not settle,
     * so callers read the started intent straight away.
     */
    private static void search(SearchClassesActivity screen, String key) {
        EditText box = screen.findViewById(R.id.action_search);
        box.setText(key);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String historyRow(RecyclerView history, int position) {
        return ((TextView) row(history, position).findViewById(R.id.history_info)).getText().toString();
    }

    @Test
    public void keepsPicksAndDeletesHistoryEntries() {
        // The controller is kept, rather than using start, so the same screen can be paused and
        // resumed later to reload the history.
        ActivityController<SearchClassesActivity> controller =
                Robolectric.buildActivity(SearchClassesActivity.class, intent(SearchClassesActivity.class)).setup();
        SearchClassesActivity screen = controller.get();
        RecyclerView history = screen.findViewById(R.id.rv_history);

        search(screen, "耳机");
        Intent goods = started(screen);
        assertEquals(SearchGoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("耳机", goods.getStringExtra("search_key"));
        // The default tab must give type 1; getIntExtra falls back to 0, so a missing extra fails
        // here.
        assertEquals(1, goods.getIntExtra("search_type", 0));

        // the PDD tab, then a hot label
        click(screen.findViewById(R.id.tv_pdd));
        // line2 turning visible is how the switch to the second tab is detected; the label search
        // below must then carry type 2.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.line2).getVisibility());
        FlowLayout labels = screen.findViewById(R.id.flow_view);
        TextView label = (TextView) labels.getChildAt(0);
        click(label);
        goods = started(screen);
        assertEquals(label.getText().toString(), goods.getStringExtra("search_key"));
        assertEquals(2, goods.getIntExtra("search_type", 0));

        // back on the page: the history, newest first
        controller.pause().resume();
        // Two searches give two entries, newest first: the label at row 0, "耳机" at row 1.
        assertEquals(2, rows(history));
        assertEquals(label.getText().toString(), historyRow(history, 0));
        assertEquals("耳机", historyRow(history, 1));

        // picking an entry searches it again and makes it the newest
        click(row(history, 1).findViewById(R.id.history_info));
        assertEquals("耳机", started(screen).getStringExtra("search_key"));
        controller.pause().resume();
        assertEquals("耳机", historyRow(history, 0));

        // After the re-pick the order is "耳机", then the label, so deleting row 0 leaves only the
        // label.
        click(row(history, 0).findViewById(R.id.iv_delete));
        assertEquals(1, rows(history));
        assertEquals(label.getText().toString(), historyRow(history, 0));
    }

    @Test
    public void clearHistoryKeepsTheRestOfTheCache() {
        SearchClassesActivity screen = start(SearchClassesActivity.class, intent(SearchClassesActivity.class));
        ACache cache = ACache.get(screen);
        // An unrelated key is put into the same ACache before the clear; it must survive, so the
        // clear removes the history but not the whole cache.
        cache.put("menu_cfg_home_json", "[]");
        search(screen, "充电宝");
        RecyclerView history = screen.findViewById(R.id.rv_history);

        click(screen.findViewById(R.id.tv_clear_histroy));
        assertEquals(0, rows(history));
        assertNotNull(cache.getAsString("menu_cfg_home_json"));
    }
}
