/*
 * Shows a user's page built from the HashMap in the intent extra "info". The nickname becomes the
 * title, followed by the age with the suffix 岁, the tag tips, the online status and an image
 * loaded through GlideFacade. The header's left button finishes the activity.
 */
package com.ixvenor.wzb.my;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.wzb.GlideFacade;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.tools.ConnectionManager;

import java.util.HashMap;

/** A user's page, opened from the Today list: shows the row it is given as "info". */
public class UserDetail extends ConnectionManager {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_detail);
        // The extra must be present, because a null info throws on the next line. A missing key
        // shows as "null", and a missing image loads the URL "null".
        HashMap<String, Object> info = (HashMap<String, Object>) getIntent().getSerializableExtra("info");
        ((TextView) findViewById(R.id.header_title)).setText("" + info.get("nickname"));
        findViewById(R.id.header_left_btn).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.age)).setText(info.get("age") + "岁");
        ((TextView) findViewById(R.id.tag_tips)).setText("" + info.get("tag_tips"));
        ((TextView) findViewById(R.id.online_status)).setText("" + info.get("online_status"));
        GlideFacade.with(this).load("" + info.get("image")).into((ImageView) findViewById(R.id.image));
    }
}
