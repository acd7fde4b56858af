/*
 * Shows a search screen with fixed hot-keyword labels and a search history kept in ACache as a
 * JSONArray of objects. Each object stores its key under HISTORY_ITEM. Every search path (label
 * tap, the keyboard search action, a history item tap) calls saveKey and then toSearch. toSearch
 * opens SearchGoodsActivity with the key and the platform tab held in searchType. The array field
 * mirrors the cached JSON, and historylist is rebuilt from it on resume, on clear and on delete.
 */
package com.fenrator.unicorn.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.adapter.CacheHistoryAdapter;
import com.fenrator.unicorn.tool.ACache;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchClassesActivity extends Activity implements View.OnClickListener{
    private EditText actionSearch;
    private TextView btnCancel;
    private TextView actionClear;
    private FlowLayout flowView;
    private CacheHistoryAdapter adapter;
    private TextView actionTaobao, actionPdd, actionJinDong;
    private View line1, line2, line3;
    RelativeLayout noneSearch;
    LinearLayout haveSearch;
    private static final String TAG = "SearchClassesActivity";

    private List<String> hotGoodslist;
    private List<String> historylist;
    private RecyclerView rvHistory;
    private ACache mCache;
    /**
     * In-memory copy of the cached history, ordered oldest first because saveKey appends. It is
     * null when the cache returns nothing, until deleteKey creates an empty array.
     */
    private JSONArray array;
    /**
     * Starts as Taobao until a tab is tapped, and is sent with every search.
     */
    private int searchType = SEARCH_TAOBAO;

    public static final String SEARCH_KEY = "search_key";
    public static final String SEARCH_TYPE = "search_type";
    /**
     * Used both as the cache key and as the field name inside each JSON history object.
     */
    public static final String HISTORY_ITEM = "histroy_item";

    public static final int SEARCH_TAOBAO = 1;
    public static final int SEARCH_PDD = 2;
    public static final int SEARCH_JDCOM = 3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_search);

        actionSearch = findViewById(R.id.action_search);
        btnCancel = findViewById(R.id.btn_cancel);
        actionTaobao = findViewById(R.id.tv_taobao);
        actionPdd = findViewById(R.id.tv_pdd);
        actionJinDong = findViewById(R.id.tv_jingdong);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);

        flowView = findViewById(R.id.flow_view);
        rvHistory = findViewById(R.id.rv_history);
        actionClear = findViewById(R.id.tv_clear_histroy);

        noneSearch = findViewById(R.id.layout_none_search);
        haveSearch = findViewById(R.id.layout_have_search);

        mCache = ACache.get(this);

        // The order matters: initData fills both lists before the flow labels and history adapter
        // read them, and initHistoryView creates the adapter before initListener registers
        // callbacks on it.
        initData();
        initFlowView();
        initHistoryView();
        initListener();

    }

    private void initData() {
        hotGoodslist = Arrays.asList("苹果耳机","Apple Watch","IPhone 8","钢化膜","苹果液态手机壳",
                "AirPods","无线充电","IPhone X","ins风手机壳","IPhone数据线","苹果原装手机壳");
        historylist = new ArrayList<>();
        getHistoryCache();
    }

    /**
     * Clears and refills the same historylist object rather than replacing it. If a JSONException
     * occurs partway, the list keeps the entries read before it.
     */
    private void getHistoryCache() {
        try {
            array = mCache.getAsJSONArray(HISTORY_ITEM);
            historylist.clear();
            if (array != null) {
                for (int i=0;i<array.length();i++) {
                    String s = array.getJSONObject(i).getString(HISTORY_ITEM);
                    historylist.add(s);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initFlowView() {
        for (int i = 0; i < hotGoodslist.size(); i++) {
            TextView textView = buildLabel(hotGoodslist.get(i));
            flowView.addView(textView);
        }
    }

    /**
     * Each label saves its own text into history and then starts a search with it. Padding is
     * given in dp and converted, so 6dp on a density-2 screen becomes 12px.
     */
    private TextView buildLabel(final String s) {
        TextView textView = new TextView(this);
        textView.setText(s);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setPadding(dpToPx(6), dpToPx(6), dpToPx(5), dpToPx(5));
        textView.setBackgroundResource(R.drawable.shape_search_grey);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveKey(s);
                toSearch(s);
            }
        });
        return textView;
    }

    /**
     * The cast truncates, so 5dp at density 1.5 gives 7.5 and becomes 7px.
     */
    private int dpToPx(float dp) {
        return (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,  dp, getResources().getDisplayMetrics());
    }

    private void initHistoryView() {
        // Vertical scrolling is disabled, so the history list relies on its parent container to
        // scroll.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvHistory.setLayoutManager(layoutManager);
        adapter = new CacheHistoryAdapter(historylist, this);
        rvHistory.setAdapter(adapter);

    }


    private void initListener() {
        actionTaobao.setOnClickListener(this);
        actionPdd.setOnClickListener(this);
        actionJinDong.setOnClickListener(this);

        actionSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action with non-empty text starts a search. Returning false
                // for anything else leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH &&
                        !"".equals(actionSearch.getText().toString()) &&
                        actionSearch.getText() != null) {
                    saveKey(actionSearch.getText().toString());
                    toSearch(actionSearch.getText().toString());
                     return true;
                }
                return false;
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        actionClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After removing the cache entry, the reload sets array from whatever the cache
                // now returns and empties historylist before the adapter is refreshed.
                mCache.remove(HISTORY_ITEM);
                getHistoryCache();
                adapter.updateData(historylist);
            }
        });

        adapter.setOnItemSelectedListener(new CacheHistoryAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
               // Positions are counted from the end of the list. With 5 entries, position 0 maps
               // to index 4, the most recently saved key.
               String key = historylist.get(historylist.size()-position-1);
               saveKey(key);
               toSearch(key);
            }

            @Override
            public void onItemDelete(int position) {
                Log.e(TAG, "onItemDelete: ");
                String key = historylist.get(historylist.size()-position-1);
                // deleteKey strips matching entries from array and returns it. The result is
                // written back to the cache, and then the list is reloaded from it.
                mCache.put(HISTORY_ITEM, deleteKey(key));
                getHistoryCache();
                adapter.updateData(historylist);
            }
        });
    }

    /**
     * The search type comes from the last tapped tab, not from the key itself.
     */
    private void toSearch(String key) {
        Intent intent = new Intent(this, SearchGoodsActivity.class);
        intent.putExtra(SEARCH_KEY, key);
        intent.putExtra(SEARCH_TYPE, searchType);
        startActivity(intent);
    }

    /**
     * The key is removed from array before being appended, so repeating a key moves it to the end.
     * For example, [a, b, c] plus b becomes [a, c, b]. historylist gets the key at once, and its
     * persisted form is rebuilt on the next getHistoryCache.
     */
    private void saveKey(String key) {
        historylist.add(key);
        deleteKey(key);
        try {
            // array is non-null here because deleteKey creates it when it was missing.
            array.put(new JSONObject().put(HISTORY_ITEM, key));
            mCache.put(HISTORY_ITEM, array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an empty array when none is loaded, so callers always get a non-null JSONArray back.
     * Matching compares the stored HISTORY_ITEM string exactly.
     */
    private JSONArray deleteKey(String key) {
        try {
            if (array == null) {
                array = new JSONArray();
            }
            for (int i=0;i<array.length();i++) {
                if (key.equals(array.getJSONObject(i).getString(HISTORY_ITEM))) {
                    array.remove(i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }



    /**
     * resetTabs runs first so only the tapped tab stays red with its underline. Any of the three
     * tabs also swaps the none-search layout for the have-search layout.
     */
    @Override
    public void onClick(View v) {
        resetTabs();
        switch (v.getId()) {
            case R.id.tv_taobao:
                actionTaobao.setTextColor(Color.RED);
                line1.setVisibility(View.VISIBLE);
                searchType = SEARCH_TAOBAO;
                noneSearch.setVisibility(View.GONE);
                haveSearch.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_pdd:
                actionPdd.setTextColor(Color.RED);
                line2.setVisibility(View.VISIBLE);
                searchType = SEARCH_PDD;
                noneSearch.setVisibility(View.GONE);
                haveSearch.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_jingdong:
                actionJinDong.setTextColor(Color.RED);
                line3.setVisibility(View.VISIBLE);
                searchType = SEARCH_JDCOM;
                noneSearch.setVisibility(View.GONE);
                haveSearch.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Restores all three tabs to grey text and hides every underline before one is highlighted
     * again.
     */
    private void resetTabs() {
        actionTaobao.setTextColor(Color.parseColor("#666666"));
        actionPdd.setTextColor(Color.parseColor("#666666"));
        actionJinDong.setTextColor(Color.parseColor("#666666"));

        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
    }

    /**
     * Rebuilds historylist from the cached array each time the screen returns to the foreground,
     * so the displayed history follows the persisted order.
     */
    @Override
    public void onResume() {
        super.onResume();
        getHistoryCache();
        adapter.updateData(historylist);
    }
}
