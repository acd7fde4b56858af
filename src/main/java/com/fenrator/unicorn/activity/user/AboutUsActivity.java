/*
 * Shows an about screen with a toolbar and a phone row. Tapping the row opens the system dialer
 * prefilled with the number the phone text view displays, and the toolbar's up arrow closes the
 * screen.
 */
package com.fenrator.unicorn.activity.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.tool.StatusBarCompat;

public class AboutUsActivity extends AppCompatActivity {

    RelativeLayout actionCallPhone;
    TextView tvPhone;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // initial() runs before the click listener is set, so mContext, which the listener uses,
        // is already assigned.
        initial();
        actionCallPhone = (RelativeLayout) findViewById(R.id.action_callPhone);
        tvPhone = (TextView) findViewById(R.id.tv_phone);

        actionCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialer gets the view's current text, so a displayed number 12345 becomes the
                // URI tel:12345. ACTION_DIAL only fills in the number and does not place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvPhone.getText()));
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the up arrow that initial() enables on the action bar.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void initial() {
        mContext = this;
        // 改变状态栏的颜色
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("关于我们");
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
