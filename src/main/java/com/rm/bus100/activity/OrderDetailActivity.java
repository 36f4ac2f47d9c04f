/*
 * Shows the activity_qr layout and nothing else; it loads no data and sets no listeners.
 */
package com.rm.bus100.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ecx.bus.R;

public class OrderDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);
    }
}
