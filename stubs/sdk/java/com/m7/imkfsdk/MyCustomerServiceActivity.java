// Stands in for com.m7.imkfsdk.MyCustomerServiceActivity, the customer-service chat screen of the 7moor IM SDK
// (not served here). No chat service is reachable: the screen shows who asks (the extras nickName, uid and appKey
// that MineFragment sends) and says that no customer service can be reached.
package com.m7.imkfsdk;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyCustomerServiceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(24);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(0xFFFFFFFF);

        TextView title = text("在线客服", 20);
        root.addView(title);
        root.addView(text("昵称：" + extra("nickName"), 15));
        root.addView(text("用户ID：" + extra("uid"), 15));
        root.addView(text("AppKey：" + extra("appKey"), 15));
        root.addView(text("暂时无法连接客服，请稍后再试", 15));

        Button close = new Button(this);
        close.setText("返回");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close);
        setContentView(root);
    }

    private String extra(String key) {
        String value = getIntent().getStringExtra(key);
        return value == null ? "" : value;
    }

    private TextView text(String s, float sp) {
        TextView view = new TextView(this);
        view.setText(s);
        view.setTextColor(0xFF333333);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setPadding(0, dp(8), 0, dp(8));
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
