/*
 * Screen with a header, a back button and two link entries, each opening Webapp with an address
 * built from a fixed path plus the current user's UuId. All view wiring happens once in initView,
 * called from onCreate after the layout is set. onResume adds nothing beyond the superclass.
 */
package com.ixvenor.wzb.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.andview.refreshview.XScrollView;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.Webapp;
import com.ixvenor.wzb.data.UserBean;
import com.ixvenor.wzb.tools.CacheManager;
import com.ixvenor.wzb.tools.ConnectionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class About extends ConnectionManager{
    protected CacheManager mcache;
    private XScrollView xscrollview;
    public UserBean userBean;
    public int limit = 10;
    public int offset = 0;
    public ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();
    public ArrayList<HashMap<String, Object>> dataListTmp = new ArrayList<>();
    private Context ctx;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about);
        // ctx keeps a reference to this activity so the anonymous listeners below can build their
        // intents with it.
        ctx=this;
        // initView must run after setContentView, because findViewById only finds views of the
        // layout that has been set.
        initView();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {


        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText("关于我们");

        Button leftBtn = (Button) findViewById(R.id.header_left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing this screen returns to the previous one in the back stack.
                finish();
            }
        });

        findViewById(R.id.go_xieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, Webapp.class);
                // The UuId is read when the entry is clicked, not during setup, so it reflects
                // UserBean.instance at that moment. The address is passed under the "url" extra
                // key.
                intent.putExtra("url", "https://app.example/Webapp/Chatxy/setting/type/yhxy/os/android/uuid/" + UserBean.instance.getUuId());
                startActivity(intent);
            }
        });

        findViewById(R.id.go_ys).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ctx, Webapp.class);
                // Differs from the other entry only in the type segment of the path.
                intent.putExtra("url", "https://app.example/Webapp/Chatxy/setting/type/yszc/os/android/uuid/" + UserBean.instance.getUuId());
                startActivity(intent);
            }
        });
    }


}
