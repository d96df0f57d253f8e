/*
 * Shows the admin's project review list, loaded 15 rows at a time from ReviewProjectList and
 * parsed by fastjson into GetAdminReviewlist beans. loadpage sets up the list and back button,
 * reads the saved username and password from the Userconfig preferences, then initAdapterData
 * sends them with rows 1 to 15. The first non-empty reply creates the adapter, which also receives
 * the credentials and a context, and wires item taps to WapbrowseActivity; the endless-scroll
 * listener then calls MoreData to append the next 15 rows. Back, by key or button, returns to
 * AdminCenterActivity.
 */
package com.ellalio.stkj.cdslvolunteer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ellalio.stkj.Adapter.MreviewlistAdapter;
import com.ellalio.stkj.javabean.GetAdminReviewlist;
import com.ellalio.stkj.slApp.CallServer;
import com.ellalio.stkj.slApp.EndlessRecyclerOnScrollListener;
import com.ellalio.stkj.slApp.UrlData;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

/**
 * 项目审核列表
 */
public class MReviewlistActivity extends AppCompatActivity {
    private Intent intent;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private MreviewlistAdapter adapter;
    /**
     * Read once in loadpage and sent with every list request; they are empty strings when nothing
     * was saved.
     */
    private String user, pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mreviewlist);
        loadpage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key mirrors the on-screen button: finish, then bring AdminCenterActivity
        // forward, reusing it if it is already in the task.
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            intent = new Intent();
            intent.setClass(this, AdminCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            finish();
            startActivity(intent);
            flag = false;
        }
        else
        {
            flag =  super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    public void loadpage()
    {
        recyclerView = (RecyclerView)findViewById(R.id.mreviewlist_recycler_list);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);


        ImageButton backmain = (ImageButton)findViewById(R.id.mreviewlist_Backmain);
        backmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent();
                intent.setClass(MReviewlistActivity.this,AdminCenterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                finish();
                startActivity(intent);

            }
        });

        // The credentials are loaded before initAdapterData because its request reads these
        // fields; getString returns "" for a missing key.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("Userconfig",MODE_PRIVATE);
        user =  preferences.getString("username", "");
        pass = preferences.getString("password", "");

        initAdapterData();
    }


    private void initAdapterData()
    {
        Request<String> request = NoHttp.createStringRequest(UrlData.cd_url+"webapi/manage.asmx/ReviewProjectList");
        request.add("user",user );
        request.add("pass", pass);
        // The first page is rows 1 to 15; MoreData continues from the adapter's item count.
        request.add("beginid", 1);
        request.add("endid", 15);
        CallServer.getInstance().add(2040, request, new OnResponseListener() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSucceed(int i, Response response) {
                // The TypeReference keeps the element type so fastjson builds GetAdminReviewlist
                // objects rather than generic JSON objects.
                final List<GetAdminReviewlist> list = JSON.parseObject(response.get().toString(), new TypeReference<List<GetAdminReviewlist>>() {
                });
                // A null or empty reply creates no adapter and shows only the toast.
                if(list != null && list.size() > 0)
                {
                    adapter = new MreviewlistAdapter(list, user, pass, getBaseContext());
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(new MreviewlistAdapter.recyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // position indexes the first page's list; the tap passes the project
                            // name as the title, a link built from the id, a back code and the id.
                            intent = new Intent(MReviewlistActivity.this, WapbrowseActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("PageTile", list.get(position).getProjectname());
                            bundle.putString("UrlLink", "http://wap.projects-site.example/Project/d"+list.get(position).getId().toString()+".html");
                            bundle.putInt("Backcode", 8);
                            bundle.putString("Other",list.get(position).getId().toString());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                }
                else
                {
                    Toast.makeText(getBaseContext(),"没有更多信息咯哟!",Toast.LENGTH_LONG).show();
                }

            }

            // Failures are ignored: no toast, and the list keeps whatever it already shows.
            @Override
            public void onFailed(int i, Response response) {

            }

            @Override
            public void onFinish(int i) {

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

    private void MoreData()
    {
        // With 15 rows shown the next request is beginid 16, endid 30; adapter must already exist
        // from the first non-empty page.
        int cou = adapter.getItemCount() ;
        Request<String> request = NoHttp.createStringRequest(UrlData.cd_url+"webapi/manage.asmx/ReviewProjectList");
        request.add("user",user );
        request.add("pass", pass);
        request.add("beginid", cou+1);
        request.add("endid", cou+15);
        CallServer.getInstance().add(2041, request, new OnResponseListener() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSucceed(int i, Response response) {
                List<GetAdminReviewlist> ll = JSON.parseObject(response.get().toString(), new TypeReference<List<GetAdminReviewlist>>() {
                });
                // On a null or empty page only the toast shows; the item count then stays the
                // same, so the scroll listener remains in its loading state and requests nothing
                // more.
                if(ll != null && ll.size() != 0)
                {
                    // Appending and then notifying redraws the list, and the larger count lets the
                    // scroll listener allow the next load.
                    adapter.addItem(ll);
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    Toast.makeText(getBaseContext(),"没有更多信息咯哟!",Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailed(int i, Response response) {

            }

            @Override
            public void onFinish(int i) {

            }
        });
    }
}
