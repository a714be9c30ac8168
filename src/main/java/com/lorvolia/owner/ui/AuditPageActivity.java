/*
 * Shows a waiting page whose service phone number, when tapped, opens the dialer with that number
 * filled in.
 */
package com.lorvolia.owner.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvolia.owner.R;

/**
 * 审核页面
 */

public class AuditPageActivity extends BaseActivity {
    TextView mobile_kefu_tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audit_page_layout);
        mobile_kefu_tv = findViewById(R.id.mobile_kefu_tv);
        mobile_kefu_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every character except digits and hyphens is stripped from the label, and
                // ACTION_DIAL only fills in the dialer without placing the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile_kefu_tv.getText().toString().replaceAll("[^0-9-]", ""))));
            }
        });
    }
}
