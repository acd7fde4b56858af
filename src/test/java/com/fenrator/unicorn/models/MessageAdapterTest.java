/*
 * Shows two messages through MessageAdapter in a RecyclerView and checks the second row's title
 * and time. It then checks that tapping that row reports position 1, which is the index of the
 * message with id 8.
 */
package com.fenrator.unicorn.models;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.adapter.MessageAdapter;
import com.fenrator.unicorn.model.MessageBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest {

    @Test
    public void aRowShowsTitleAndTimeAndATapGivesItsPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<MessageBean> list = MessageBean.arrayFromData("[{\"id\":\"7\",\"title\":\"系统通知\",\"time\":\"2018-01-02 10:00\"},"
                + "{\"id\":\"8\",\"title\":\"佣金到账\",\"time\":\"2018-01-03 11:00\"}]");
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        MessageAdapter adapter = new MessageAdapter(list);
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        // Measuring and laying out at a fixed 480×800 is what makes the RecyclerView create its
        // rows; without it getChildAt(1) would be null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        // A one-element array lets the anonymous listener write the position back, since it can
        // only capture effectively final locals. The value −1 means no tap has arrived yet.
        final int[] tapped = {-1};
        // The listener is set only after the rows were bound, so the asserts below hold only if
        // the tap looks up the listener when it happens.
        adapter.setOnItemClickListener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                tapped[0] = position;
            }
        });

        View row = recyclerView.getChildAt(1);
        assertEquals("佣金到账", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2018-01-03 11:00", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        row.performClick();
        assertEquals(1, tapped[0]);
        assertEquals("8", list.get(tapped[0]).getId());
    }
}
