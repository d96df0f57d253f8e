/*
 * Lists gallery entries in a vertical RecyclerView, loaded as JSON pages of 15 from GetImagesList
 * through the shared CallServer queue. initActivity sets up the list and back button, then
 * initAdapterData requests items 1 to 15, creates the adapter from the reply and attaches an
 * endless-scroll listener that calls MoreData near the bottom. MoreData asks for the 15 positions
 * after the current item count and appends them. Tapping an entry opens WapbrowseActivity with its
 * title, a page link built from its id, a back code and the id.
 */
package com.ellalio.stkj.cdslvolunteer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ellalio.stkj.Adapter.ImagesAdapter;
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
 * 成都青年志愿者服务平台APP/风采照片  *******
 *
 */
public class ImageslistActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private ImagesAdapter adapter;
    /**
     * Shared by the back handlers and the item click; each of them builds a new Intent before use.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageslist);
        initActivity();

    }
    //重写手机自带返回按钮的点击事件的处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            intent=new Intent();
            intent.setClass(ImageslistActivity.this,MainActivity.class); //主页栏目
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); //设置Activity不重新建立堆栈
            ImageslistActivity.this.finish();     //结束当前界面Activity
            startActivity(intent);    //启动主页栏目
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }

    //页面初始化
    protected void initActivity() {
        recyclerView = (RecyclerView) findViewById(R.id.imageslist_recycler_list);

        linearLayoutManager = new LinearLayoutManager(this);
        //设置为垂直布局，这也是默认的
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Fixed size lets the list skip re-measuring itself when rows are appended.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        ImageButton ib=(ImageButton) findViewById(R.id.Images_Backmain);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=new Intent();
                intent.setClass(ImageslistActivity.this,MainActivity.class); //主页栏目
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); //设置Activity不重新建立堆栈
                ImageslistActivity.this.finish();     //结束当前界面Activity
                startActivity(intent);    //启动主页栏目
            }
        });

        initAdapterData();
    }

    //初始化前15项图库数据
    private void initAdapterData() {
        // The first page is beginid 1 to endid 15; MoreData continues from the adapter's item
        // count.
        Request<String> request= NoHttp.createStringRequest(UrlData.cd_url+"slapi/news.asmx/GetImagesList");
        request.add("beginid","1");
        request.add("endid","15");
        // The number is only the what tag handed back to this listener; the reply body arrives as
        // JSON text.
        CallServer.getInstance().add(1003, request, new OnResponseListener() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response response) {
                // Each map is one entry; the click handler reads its title and id keys by
                // position, so both keys must be present.
                final List<Map<String,Object>> listMap= FastJsonTools.getListMap(response.get().toString());
                // The adapter is created only here, on the first successful reply, and MoreData
                // reads its item count, so that first load must succeed before paging works.
                adapter = new ImagesAdapter(listMap);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new ImagesAdapter.recyclerViewItemClickListener(){
                    @Override
                    public void onItemClick(View view, int position) {
                        //跳转链接
                        intent=new Intent(ImageslistActivity.this,WapbrowseActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("PageTile",listMap.get(position).get("title").toString());  //Activity名称
                        // The link is the entry id placed between a fixed prefix and ".html".
                        bundle.putString("UrlLink","http://wap.newsportal.example/news/info"+listMap.get(position).get("id").toString()+".html");        //网页链接
                        bundle.putInt("Backcode",6);  //返回栏目代码
                        bundle.putString("Other",listMap.get(position).get("id").toString()); //图集ID
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                });

            }

            @Override
            public void onFailed(int what, Response response) {
                // On failure no adapter is created and the list stays empty.
                Toast.makeText(ImageslistActivity.this, "抱歉,服务离线了,我们正在努力修复,过会再来吧!",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });

        // Attached right after the first request is queued, before its reply arrives.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                MoreData();
            }
        });

    }

    //分页显示图库数据===控件滚动到底部时、自动分页下载数据，自动填充到列表中===
    private void MoreData()
    {
        // The next range starts after what is shown: with 15 items loaded the request is beginid
        // 16, endid 30.
        int i=adapter.getItemCount();
        Request<String> request= NoHttp.createStringRequest(UrlData.cd_url+"slapi/news.asmx/GetImagesList");
        request.add("beginid",String.valueOf(i+1));     //开始ID
        request.add("endid",String.valueOf(i+15));         //结束ID
        CallServer.getInstance().add(1004, request, new OnResponseListener() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response response) {
                // The raw text is compared with "[]"; on that empty page, or on a failure, the
                // item count does not grow, so the scroll listener stays in its loading state and
                // asks for no further page.
                if (response.get().toString().equals("[]")) {
                    Toast.makeText(getBaseContext(), "没有更多信息啦！", Toast.LENGTH_LONG).show();
                } else {
                    List<Map<String,Object>> listMap = FastJsonTools.getListMap(response.get().toString());
                    // Appending and then notifying redraws the list, and the larger count lets the
                    // scroll listener allow the next load.
                    adapter.addItem(listMap);  //新增图库数据
                    adapter.notifyDataSetChanged(); //刷新列表显示
                }
            }

            @Override
            public void onFailed(int what, Response response) {
                Toast.makeText(ImageslistActivity.this,"抱歉,服务离线了,我们正在努力修复,过会再来吧!",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }
}
