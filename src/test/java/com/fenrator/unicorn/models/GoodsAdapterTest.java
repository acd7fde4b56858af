/*
 * Binds the first row of GoodsAdapter and of HomeGoodsAdapter, each built from a one-item coupon
 * list without a context, and taps it with no click listener set. firstRow hosts each adapter in
 * its own fresh activity and RecyclerView, so the two checks share no views.
 */
package com.fenrator.unicorn.models;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrator.unicorn.ListScreens;
import com.fenrator.unicorn.R;
import com.fenrator.unicorn.adapter.GoodsAdapter;
import com.fenrator.unicorn.adapter.HomeGoodsAdapter;
import com.fenrator.unicorn.model.CouponBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The goods adapters built with their constructors that take no context, and tapped with no listener set. */
@RunWith(RobolectricTestRunner.class)
public class GoodsAdapterTest extends ListScreens {

    private static View firstRow(RecyclerView.Adapter<?> adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        // This must come before getChildAt(0), because a RecyclerView has no row children until it
        // has been laid out.
        layOut(recyclerView);
        return recyclerView.getChildAt(0);
    }

    @Test
    public void listsWithoutAContextBindTheirRowsAndATapWithoutAListenerDoesNothing() {
        String goods = "[{\"name\":\"苹果手机壳全包防摔\",\"origin\":\"TaoBao\",\"price\":19.9,\"preprice\":\"9.9\",\"shop\":\"壳子工坊\"}]";
        View row = firstRow(new GoodsAdapter(CouponBean.arrayFromData(goods), GoodsAdapter.ACTION_COUPON));
        // The label is built from the origin and price 19.9, not from preprice 9.9. The tap
        // afterwards passes as long as it throws nothing.
        assertEquals("淘宝价：￥19.9", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        row.performClick();

        row = firstRow(new HomeGoodsAdapter(CouponBean.arrayFromData(goods), HomeGoodsAdapter.ITEM_VIEW_TYPE_HORIZONTAL));
        assertEquals("苹果手机壳全包防摔", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.performClick();
    }
}
