/*
 * Shows a pull-to-refresh list of article rows fetched page by page from Article/getlist, and lets
 * each row send a like to Article/loveit. onResume and the refresh listener reset offset to the
 * first page, load-more advances it by 20, and initDatas posts the request. The request's callback
 * parses the rows and sends a handler message, what 1 to replace the list or what 2 to append to
 * it. The handler runs flushDataList, which writes into dataList (the list the adapter shares) and
 * then ends the refresh or load-more indicator. flushPending is armed by each response and cleared
 * by the handler, and it gates every message.
 */
package com.ixvenor.wzb.home;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XScrollView;
import com.kongzue.baseokhttp.listener.JsonResponseListener;
import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.Fragment.AbstractChatFragment;
import com.ixvenor.wzb.GlideFacade;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.api.PositionEvent;
import com.ixvenor.wzb.data.UserBean;
import com.ixvenor.wzb.tools.CacheManager;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.widget.MyListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONStringer;

public class ArticleListFragment extends AbstractChatFragment{
    protected CacheManager mcache;
    private MyListView mListView;
    /**
     * Static, so a single connection manager serves every instance of this fragment and every
     * row's like button.
     */
    private static ConnectionManager connectionManager = new ConnectionManager();
    public UserBean userBean;
    /**
     * initDatas is reached only after onResume or onRefresh has set limit to 20, so this starting
     * 10 is not what gets sent.
     */
    public int limit=10;
    public int offset=0;
    /**
     * Rows currently shown; the adapter holds this same list object through setList, so
     * flushDataList changes it in place rather than swapping it.
     */
    public ArrayList<HashMap<String, Object>> dataList=new ArrayList<HashMap<String, Object>>();
    /**
     * Staging slot for the most recent parsed response; each response overwrites it, and
     * flushDataList reassigns it from the message and clears it once its rows are copied.
     */
    public  ArrayList<HashMap<String, Object>> dataListTmp=new ArrayList<HashMap<String, Object>>();
    private ArticleAdapter mAdapter;

    private XScrollView xscrollview;
    private XRefreshView xRefreshView;
    private Context ctx;
    private String stype = "do";

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.ctx = context;
        // Paired with unregister in onDetach; EventBus refuses to register a class with no
        // @Subscribe method, and onGetMessage supplies one.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(View root) {
        root.findViewById(R.id.include1).setVisibility(View.GONE);
        ((TextView)root.findViewById(R.id.header_title)).setText("农闲");

        root.findViewById(R.id.fabu_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(ctx, FabuAdd.class);
                startActivity(i);
            }
        });
        // The divider is removed so rows sit flush; until the first setList the adapter has no
        // list, and its getCount reports 0.
        mListView = (MyListView)root.findViewById(R.id.listview);
        mAdapter = new ArticleAdapter(ctx);
        mListView.setDivider(null);
        mListView.setAdapter(mAdapter);
        xRefreshView = (XRefreshView) root.findViewById(R.id.custom_view);
        // Pull-up loading is on but not automatic, so a load-more page is requested only when the
        // user pulls past the end.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(500);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setScrollBackDuration(300);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isSilence) {
                // A refresh restarts at row 0 with 20 rows, and because the response's pageOffset
                // is 0, flushDataList replaces dataList.
                offset = 0;
                limit=20;
                initDatas();
            }
            @Override
            public void onLoadMore(boolean isSilence) {
                // Advances by the page size of 20, so after a refresh successive pulls request
                // offsets 20, 40, 60, each appended as what 2.
                offset += 20;
                initDatas();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Binds each row map to the act_frag_fabu_list_item layout and sends likes for a tapped row,
     * always reading whichever list setList last gave it.
     */
    public class ArticleAdapter extends BaseAdapter {
        private Context context;
        ArrayList<HashMap<String, Object>> list;

        public ArticleAdapter(Context context) {
            this.context = context;
            this.list = list;
        }

        public void setList(ArrayList<HashMap<String, Object>> list)
        {
            this.list=list;
        }
        @Override
        public int getCount() {
            if (list == null)
                return 0;
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.act_frag_fabu_list_item, null);
            }
            HashMap<String, Object> map = this.list.get(position);
            ViewHolder viewHolder = new ViewHolder(convertView);
            // String concatenation turns a missing key into the text null instead of throwing.
            viewHolder.nicknameText.setText(map.get("nickname")+"");
            viewHolder.contentText.setText(map.get("content")+"");
            viewHolder.dateText.setText(map.get("tdate")+"");
            viewHolder.numLoveText.setText(map.get("num_love")+"");

            // Hidden first because rows are recycled, so a reused view never keeps images from the
            // row it showed before.
            viewHolder.image1.setVisibility(View.INVISIBLE);
            viewHolder.image2.setVisibility(View.INVISIBLE);
            viewHolder.image3.setVisibility(View.INVISIBLE);

            // avator and images must be non-null in every row, since toString is called on them
            // directly.
            GlideFacade.with(ctx).load(map.get("avator").toString()).into(viewHolder.avatarImage);


            Log.e("----","imgs:-"+position+map.get("images").toString() );

            // images holds one URL or several joined by '|'. With "a.jpg|b.jpg", imgs has length
            // 2, so image1 and image2 show and image3 stays hidden. With "a.jpg|", split drops the
            // trailing empty string, leaving length 1. Past three parts, only the first three are
            // used.
            if(map.get("images").toString().contains("|")) {
                // The pipe is escaped because split takes a regular expression, where a bare |
                // would match the empty string.
                String[] imgs=map.get("images").toString().split("\\|");
                Log.e("----","imgs2:-"+position+","+imgs.length);

                GlideFacade.with(ctx).load(imgs[0]).override(400, 300).into(viewHolder.image1);
                viewHolder.image1.setVisibility(View.VISIBLE);
                if(imgs.length>1){
                    GlideFacade.with(ctx).load(imgs[1]).override(400, 300).into(viewHolder.image2);
                    Log.e("----","image2:-"+position+","+imgs.length);

                    viewHolder.image2.setVisibility(View.VISIBLE);
                }

                if(imgs.length>2){
                    GlideFacade.with(ctx).load(imgs[2]).override(400, 300).into(viewHolder.image3);
                    Log.e("----","image3:-"+position+","+imgs.length);
                    viewHolder.image3.setVisibility(View.VISIBLE);
                }
            }else if(!map.get("images").toString().equals("")) {
                Log.e("----","imgs3:-"+position+","+map.get("images").toString());
                GlideFacade.with(ctx).load(map.get("images") .toString()).override(400, 300).into(viewHolder.image1);
                viewHolder.image1.setVisibility(View.VISIBLE);
            }


            // The tag is rewritten on every bind, so a recycled button always reports the position
            // it currently shows.
            viewHolder.btnGoLove.setTag(position);
            viewHolder.btnGoLove.setOnClickListener(onClickListener);


            return convertView;
        }


        /**
         * Shared by every row's like button; it finds the row from the button's tag and posts a
         * body of the form {"tid": id}.
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = Integer.parseInt(view.getTag().toString());
                HashMap<String, Object> map = list.get(position);
                final String  tid = map.get("id").toString();

                try {
                    JSONStringer mJson = new JSONStringer();
                    mJson.object();
                    mJson.key("tid").value(tid);
                    mJson.endObject();
                    Log.i("mJson2.toString()", mJson.toString());
                    connectionManager.postJsonRequest(mJson.toString(), "Article/loveit", new JsonResponseListener() {
                        @Override
                        public void onResponse(JsonMap jsonMap, Exception e) {
                            try {
                                // Only a success result shows the server's msg; a null jsonMap or
                                // a missing key is caught below and only logged.
                                if(jsonMap.getString("result").equals("success"))  {
                                    Toast.makeText(context,jsonMap.getString("msg"),Toast.LENGTH_SHORT).show();

                                }
                            }
                            catch(Exception e2){
                                e2.printStackTrace();
                            }

                        }
                    });
                }catch(JSONException e){
                    e.printStackTrace();
                }catch (Exception e1){
                }
            }
        };

        private class ViewHolder {
            private ImageView avatarImage;
            private TextView nicknameText;

            private ImageView image1;
            private ImageView image2;
            private ImageView image3;
            private TextView contentText;
            private TextView dateText;
            private TextView numLoveText;
            private LinearLayout btnGoLove;
            private LinearLayout btnGoComment;

            public ViewHolder(View view) {
                avatarImage = (ImageView) view.findViewById(R.id.avator);
                nicknameText = (TextView) view.findViewById(R.id.nickname);
                image1 = (ImageView) view.findViewById(R.id.image1);
                image2 = (ImageView) view.findViewById(R.id.image2);
                image3 = (ImageView) view.findViewById(R.id.image3);
                contentText = (TextView) view.findViewById(R.id.content);
                dateText = (TextView) view.findViewById(R.id.tdate);
                btnGoLove = (LinearLayout) view.findViewById(R.id.btn_go_love);
                btnGoComment= (LinearLayout) view.findViewById(R.id.btn_go_comment);
                numLoveText= (TextView) view.findViewById(R.id.num_love);
            }

            /**
             * Returns the holder stored in the view's tag, creating and storing one on first use
             * so later calls skip the findViewById lookups.
             */
            public ViewHolder from(View view) {
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder == null) {
                    holder = new ViewHolder(view);
                    view.setTag(holder);
                }
                return holder;
            }
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from the first page, so returning from FabuAdd shows the list from
        // row 0 again.
        offset = 0;
        limit=20;
        initDatas();

    }

    /**
     * Sends one page request with the current limit and offset; the result is applied later
     * through mHandler, not within this method.
     */
    private void initDatas() {
        try
        {
            JSONStringer mJson = new JSONStringer();
            mJson.object();
            mJson.key("limit").value(limit);
            mJson.key("offset").value(offset);
            mJson.endObject();
            Log.i("mJson2.toString()", mJson.toString());
            // The page this request asks for, kept for its response.
            final int pageOffset = offset;
            connectionManager.postJsonRequest(mJson.toString(), "Article/getlist", new JsonResponseListener() {
                @Override
                public void onResponse(JsonMap jsonMap, Exception e) {
                    try
                    {
                        // Each response stages its rows in a list of its own, which its message
                        // carries. A failed request or parse leaves the shown list as it is and
                        // ends the pull.
                        if (e != null) throw e;
                        dataListTmp = connectionManager.parseJsonListToMaps(jsonMap.getList("list"));

                    }
                    catch(Exception e2){
                        e2.printStackTrace();
                        Toast.makeText(ctx, "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        // If a refresh request fails after the user has already pulled for more,
                        // pageOffset 0 still stops the refresh indicator rather than load-more.
                        if (pageOffset == 0) xRefreshView.stopRefresh(); else xRefreshView.stopLoadMore();
                        return;
                    }
                    // Each response arms the flag; the handler clears it once no message is left.
                    flushPending = true;
                    if (pageOffset == 0) {
                        // The parsed list travels as msg.obj, so flushDataList takes these rows
                        // from the message even if a later response has since overwritten
                        // dataListTmp.
                        mHandler.obtainMessage(1, dataListTmp).sendToTarget();
                    } else {
                        mHandler.obtainMessage(2, dataListTmp).sendToTarget();
                    }
                }
            });
        }catch(JSONException e) {
            Log.e("----", "rrr:77777");

            e.printStackTrace();
        }catch (Exception e1){
            Log.e("----", "rrr:88888");

        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PositionEvent messageEvent) {


    }

    /**
     * what 1 replaces dataList and what 2 appends the rows the message carries; either is ignored
     * unless flushPending is true. dataListTmp is cleared afterward so rows are not merged twice.
     */
    public void flushDataList(Message msg, boolean flushPending) {
        dataListTmp = (ArrayList<HashMap<String, Object>>) msg.obj;
        if (msg.what == 1 && flushPending) {
            dataList.clear();
            dataList.addAll(dataListTmp);
            mAdapter.setList(dataList);
            mAdapter.notifyDataSetChanged();
            // Clearing after the copy empties the message's list, not dataList, since addAll
            // copied the row references.
            dataListTmp.clear();
            xRefreshView.stopRefresh();
        } else if (msg.what == 2 && flushPending) {

            // An empty page appends nothing, but the adapter is still refreshed and the load-more
            // indicator still ends below.
            if(dataListTmp.size()!=0)
            {
                dataList.addAll(dataListTmp);
                dataListTmp.clear();
                mAdapter.setList(dataList);
                mAdapter.notifyDataSetChanged();
            }else {
                mAdapter.setList(dataList);
                mAdapter.notifyDataSetChanged();

            }
            // Reached for each what 2 message while flushPending is true; when the flag is false
            // neither branch runs, and the indicator stays as it is.
            xRefreshView.stopLoadMore();

        }

    }

    /**
     * Set by each response, cleared once the handler has no response message left.
     */
    private boolean flushPending = true;

    private final MessageHandler mHandler = new MessageHandler(this);

    /**
     * Static, with a weak reference, so queued messages don't keep the fragment reachable; if it
     * has been collected, the message is dropped.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<ArticleListFragment> fragmentRef;

        public MessageHandler(ArticleListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ArticleListFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Passes the flag, then clears it unless another response's message is queued.
                fragment.flushDataList(msg, fragment.flushPending);
                // Trace: two responses arrive before either message is handled, so both set the
                // flag and queue a message. The first is applied, and since the second is still
                // queued the flag stays true. The second is applied, nothing is left, and the flag
                // becomes false until the next response.
                fragment.flushPending = hasMessages(1) || hasMessages(2);
            }
        }
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.act_frag_article_list;
    }
}
