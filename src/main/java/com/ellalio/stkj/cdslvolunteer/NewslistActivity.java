/*
 * Shows a news list for one of three columns, chosen by three tab buttons, in a vertical
 * RecyclerView. initActivity wires the views and loads the left column. Each tab click restyles
 * the tabs and calls initAdapterData with that column's id. initAdapterData fetches rows 1 to 15,
 * installs a fresh NewsListAdapter and replaces the scroll listener. When that listener asks for
 * more, MoreData requests the next 15 rows after the adapter's current count and appends them.
 * Tapping a row opens WapbrowseActivity on that item's page, and both the back key and the back
 * image button return to MainActivity.
 */
package com.ellalio.stkj.cdslvolunteer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ellalio.stkj.Adapter.NewsListAdapter;
import com.ellalio.stkj.slApp.CallServer;
import com.ellalio.stkj.slApp.EndlessRecyclerOnScrollListener;
import com.ellalio.stkj.slApp.FastJsonTools;
import com.ellalio.stkj.slApp.UrlData;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.List;
import java.util.Map;

/**********************************************
 *
 * 成都青年志愿者服务平台APP/新闻列表  *******
 *
 */
public class NewslistActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Replaced by a new instance on each successful first-page load; MoreData appends to whichever
     * instance is current when it starts.
     */
    private NewsListAdapter adapter;

    private Button left_btn=null;
    private Button mid_btn=null;
    private Button right_btn=null;
    /**
     * Shared by every navigation path; each path builds a new Intent into it before starting an
     * activity.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newslist);
        initActivity();

    }
    //重写手机自带返回按钮的点击事件的处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key finishes this screen and brings MainActivity forward; super is skipped for
        // this key, so the activity's default back handling is not started from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            intent=new Intent();
            intent.setClass(NewslistActivity.this,MainActivity.class); //主页栏目
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); //设置Activity不重新建立堆栈
            NewslistActivity.this.finish();     //结束当前界面Activity
            startActivity(intent);    //启动主页栏目
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }

    //页面初始化
    protected void initActivity() {
        recyclerView = (RecyclerView) findViewById(R.id.newslist_recycler_list);

        linearLayoutManager = new LinearLayoutManager(this);
        //设置为垂直布局，这也是默认的
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The list's own size does not depend on its items, so RecyclerView can skip resizing
        // itself when the adapter's contents change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        left_btn=(Button) findViewById(R.id.News_leftcolumnbutton);
        // The left tab starts highlighted because the first load below is the left tab's column.
        left_btn.setBackgroundResource(R.anim.news_leftbutton_shap);
        left_btn.setOnClickListener(NewsButton);

        mid_btn=(Button) findViewById(R.id.News_midcolumnbutton);
        mid_btn.setOnClickListener(NewsButton);

        right_btn=(Button) findViewById(R.id.News_rightcolumnbutton);
        right_btn.setOnClickListener(NewsButton);

        ImageButton ib=(ImageButton) findViewById(R.id.News_Backmain);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=new Intent();
                intent.setClass(NewslistActivity.this,MainActivity.class); //主页栏目
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); //设置Activity不重新建立堆栈
                NewslistActivity.this.finish();     //结束当前界面Activity
                startActivity(intent);    //启动主页栏目
            }
        });

        // The first column's rows are requested as soon as the views are wired, before any tab is
        // clicked.
        initAdapterData("24");
    }

    //栏目按钮事件
    View.OnClickListener NewsButton=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Exactly one tab ends highlighted: the clicked tab gets its _shap background, the
            // other two are reset to their plain backgrounds, and then that tab's column is loaded
            // again from its first page.
            if(v==left_btn)
            {
                left_btn.setBackgroundResource(R.anim.news_leftbutton_shap);
                mid_btn.setBackgroundResource(R.anim.news_midbutton);
                right_btn.setBackgroundResource(R.anim.news_rightbutton);
                initAdapterData("24");
            }
            else if(v==mid_btn)
            {
                mid_btn.setBackgroundResource(R.anim.news_midbutton_shap);
                left_btn.setBackgroundResource(R.anim.news_leftbutton);
                right_btn.setBackgroundResource(R.anim.news_rightbutton);
                initAdapterData("46");
            }
            else if(v==right_btn)
            {
                right_btn.setBackgroundResource(R.anim.news_rightbutton_shap);
                left_btn.setBackgroundResource(R.anim.news_leftbutton);
                mid_btn.setBackgroundResource(R.anim.news_midbutton);
                initAdapterData("47");
            }
        }
    };


    //初始化前15项新闻数据
    private void initAdapterData(final String nid) {
        // Asks the server for rows 1 to 15 of column nid; the range bounds are sent as text
        // parameters.
        Request<String> request= NoHttp.createStringRequest(UrlData.cd_url+"slapi/news.asmx/GetNewsList");
        request.add("ClassId",nid);
        request.add("beginid","1");
        request.add("endid","15");
        CallServer.getInstance().add(1001, request, new OnResponseListener() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response response) {
                // The parsed rows feed a brand-new adapter, so switching columns discards the
                // previous column's rows and any pages appended to it.
                final List<Map<String,Object>> listMap= FastJsonTools.getListMap(response.get().toString());
                adapter = new NewsListAdapter(listMap);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new NewsListAdapter.recyclerViewItemClickListener(){
                    @Override
                    public void onItemClick(View view, int position) {
                        //跳转链接
                        intent=new Intent(NewslistActivity.this,WapbrowseActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("PageTile","志愿双流");  //Activity名称
                        // Both the page link and the Other extra come from the id field of the
                        // tapped row in this first-page list; for an id of 123 the link ends in
                        // info123.html.
                        bundle.putString("UrlLink","http://wap.newsportal.example/news/info"+listMap.get(position).get("id").toString()+".html");        //网页链接
                        bundle.putInt("Backcode",7);  //返回栏目代码
                        bundle.putString("Other",listMap.get(position).get("id").toString()); //公告ID
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                });

            }

            @Override
            public void onFailed(int what, Response response) {
                // On failure the current adapter and list stay as they were; only a long toast is
                // shown.
                Toast.makeText(NewslistActivity.this, "抱歉,服务离线了,我们正在努力修复,过会再来吧!",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });


        //移除之前栏目的分页监听，避免切换栏目后加载旧栏目数据
        recyclerView.clearOnScrollListeners();
        // The listener is attached right away, before the first page answers, and captures nid so
        // every later page comes from the same column.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                MoreData(nid);
            }
        });

    }

    //分页显示资讯栏目数据===控件滚动到底部时、自动分页下载数据，自动填充到Listview中===
    private void MoreData(final String cid)
    {
        // The next range starts after the rows already shown; with 15 rows it asks for 16 to 30,
        // then 31 to 45.
        // The answer goes to this column's list, even if another column has replaced it meanwhile.
        final NewsListAdapter list=adapter;
        int i=list.getItemCount();
        Request<String> request= NoHttp.createStringRequest(UrlData.cd_url+"slapi/news.asmx/GetNewsList");
        request.add("ClassId",cid);                       //栏目代码
        request.add("beginid",String.valueOf(i+1));     //开始ID
        request.add("endid",String.valueOf(i+15));         //结束ID
        // Further pages go through the same CallServer as first pages but are tagged with what
        // code 1002 instead of 1001.
        CallServer.getInstance().add(1002, request, new OnResponseListener() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response response) {
                // Parsed directly with fastjson into the same List of Map type that the first page
                // gets from FastJsonTools.
                final List<Map<String,Object>> listMap = JSON.parseObject(response.get().toString(), new TypeReference<List<Map<String,Object>>>(){});
                // New rows are appended to the column's adapter and the whole list is redrawn.
                list.addItem(listMap);  //新增新闻数据
                list.notifyDataSetChanged(); //刷新列表显示

            }

            @Override
            public void onFailed(int what, Response response) {
                // A failed page leaves the list unchanged; any later MoreData call recomputes the
                // same range, because the row count it is based on has not grown.
                Toast.makeText(NewslistActivity.this,"抱歉,服务离线了,我们正在努力修复,过会再来吧!",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }
}
