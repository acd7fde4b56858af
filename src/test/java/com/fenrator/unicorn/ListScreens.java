package com.fenrator.unicorn;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrator.unicorn.standin.StandIn;

import java.lang.reflect.Method;

/** Test helpers for the screens' lists: their rows at a phone's size, and scrolling to the end. */
public abstract class ListScreens {

    protected static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Lays a view out at a phone's size, so that a list's rows exist. */
    protected static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The row view at an adapter position. */
    protected static View row(RecyclerView list, int position) {
        layOut(list);
        list.scrollToPosition(position);
        layOut(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " of " + rows(list));
        }
        return holder.itemView;
    }

    /** Scrolls to the last row and lets the scroll come to rest there, as a finger would: the next page loads. */
    protected static void scrollToEnd(RecyclerView list) {
        scrollToEndWithoutWaiting(list);
        StandIn.settle();
    }

    /** As scrollToEnd, but the next page is not awaited: its answer is still on its way when this returns. */
    protected static void scrollToEndWithoutWaiting(RecyclerView list) {
        row(list, rows(list) - 1);
        try {
            Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
            state.setAccessible(true);
            state.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
            state.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
