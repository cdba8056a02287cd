/*
 * Extends the conversation list fragment with fields for list rows, paging, cached user data, an
 * animation and a timer. The only logic is in the Runnable myTask, which calls getinfo, and
 * getinfo only sets is_have_get_infoing to 1. initView, flushDataList and setPaoPao have empty
 * bodies, so the inherited list behaviour is unchanged.
 */
package com.ixvenor.wzb.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;

import com.ixvenor.easeim.section.conversation.ConversationListFragment;
import com.ixvenor.wzb.DialogHelper;
import com.ixvenor.wzb.data.UserBean;
import com.ixvenor.wzb.tools.CacheManager;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.tools.RoundedImageView;
import com.ixvenor.wzb.widget.MyGridView;
import com.ixvenor.wzb.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SmsFragment extends ConversationListFragment {
//    view等
    private MyListView       mListView;
    private MyGridView       cListView;
    private Animation          animation;
    RoundedImageView avator;
    private Handler mHandlerNum;
    protected DialogHelper hud;    //加载小动画
    //全局使用
    private Context         ctx;
    public UserBean userBean;   //用户基础数据
    protected CacheManager mcache; //数据缓存 json
    //传参
    public int           limit      = 10;
    /**
     * Paging starts at offset 0 with pages of 10 rows; none of the methods here change either
     * value.
     */
    public int           offset     = 0;
    public int my_num_dongli = 0;
    public ArrayList<HashMap<String, Object>> dataList           = new ArrayList<HashMap<String, Object>>();
    public ArrayList<HashMap<String, Object>> dataListTmp           = new ArrayList<HashMap<String, Object>>();
    public ArrayList<HashMap<String, Object>> cate_list           = new ArrayList<HashMap<String, Object>>();
    public String stype = "ya";
    /**
     * Static, so a single ConnectionManager is shared by every SmsFragment instance.
     */
    private static ConnectionManager connectionManager = new ConnectionManager();
    private int            click_water_num = 0;
    private long       curTime = 0;
    private TimerTask   mTimerTask;
    private boolean     isPause = false;//判断是Pause
    private static final int WHAT = 101;
    private static final long    MAX_TIME = 9000;
    private Timer mTimer;
    private CategoryAdapter cAdapter;

    protected void initView(View view) {
    }

    /**
     * Starts at 0 and becomes 1 the first time getinfo runs; nothing here sets it back, so it
     * records only whether getinfo has ever run.
     */
    private int is_have_get_infoing = 0;
    private void getinfo()
    {
        is_have_get_infoing=1;
    }

    public void flushDataList(Message msg, boolean isFirstLoad) {

    }

    private int is_set_notify = 0;
    /**
     * Each run of myTask calls getinfo, so running it more than once leaves the flag at 1.
     */
    Runnable myTask = new Runnable() {
        @Override
        public void run() {
            getinfo();
        }
    };

    public HashMap<String, Object> my_info = new HashMap<String, Object>();

    private void setPaoPao()
    {
    }
}
