/*
 * Shows a searchable, paged list of projects from the web service and opens a project's page in
 * WapbrowseActivity when a row is tapped. initActivity wires the views, and either spinner
 * selection or the search button calls LoadProjectList. That method requests items 1 to 15 with
 * the current keyword, area and intention filters and replaces the adapter with the reply. The
 * scroll listener it installs calls loadMoreData, which asks for the next 15 items after the
 * adapter's current count and appends them. The back key and the back button both finish this
 * screen and bring MainActivity forward.
 */
package com.ellalio.stkj.cdslvolunteer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.ellalio.stkj.Adapter.ProjectListAdapter;
import com.ellalio.stkj.slApp.BaseData;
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

public class ProjectlistActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Replaced by each successful first-page load; loadMoreData appends to whichever instance it
     * holds when paging fires.
     */
    private ProjectListAdapter adapter = null;
    private LinearLayoutManager linearLayoutManager;
    private Intent intent;
    private EditText edittext_keyword;
    private ImageButton imagebutton_search;
    /**
     * Text of the selected area and intention entries; both start empty, and LoadProjectList sends
     * nothing until each spinner has stored a value.
     */
    private String AreaSelectedvalue;
    private String Intentionselectvalue;
    /**
     * Re-read from the text box before every request, so text typed after the last search also
     * applies to later pages.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projectlist);
        initActivity();
    }

    /**
     * Back finishes this screen and reorders an existing MainActivity to the front; returning
     * false reports the key as unhandled, while other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            intent = new Intent();
            intent.setClass(ProjectlistActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            finish();
            startActivity(intent);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void initActivity() {
        recyclerView = (RecyclerView) findViewById(R.id.projectlist_recycler_list);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip a
        // full relayout on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        AreaSelectedvalue = "";
        Intentionselectvalue = "";
        edittext_keyword = (EditText) findViewById(R.id.projectlist_keyword);
        imagebutton_search = (ImageButton) findViewById(R.id.projectlist_search);
        imagebutton_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadProjectList();
            }
        });

        ImageButton ib = (ImageButton) findViewById(R.id.Projectlist_Backmain);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent();
                intent.setClass(ProjectlistActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                finish();
                startActivity(intent);
            }
        });
        // Declared final so the anonymous listeners below can read the selected item.
        final Spinner asp = (Spinner) findViewById(R.id.Projectlist_areaselect);
        final Spinner isp = (Spinner) findViewById(R.id.Projectlist_Intentionselect);
        BaseData.BindAreaSpinner(getBaseContext(), true, false, asp);
        asp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android normally reports the initial selection here too, so the first load
                // happens once both spinners have reported a value.
                AreaSelectedvalue = asp.getSelectedItem().toString();
                LoadProjectList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        BaseData.BindIntentionpinner(getBaseContext(), isp);
        isp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Intentionselectvalue = isp.getSelectedItem().toString();
                LoadProjectList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    protected void LoadProjectList() {
        keyword = edittext_keyword.getText().toString();
        // Skips the request until both spinner values have been set from their initial empty
        // state.
        if (AreaSelectedvalue != "" && Intentionselectvalue != "") {
            Request<String> request = NoHttp.createStringRequest(UrlData.cd_url + "SlApi/project.asmx/GetProjectListBycondition");
            // The first page always covers items 1 to 15; later pages continue from the adapter's
            // item count.
            request.add("startIndex", "1");
            request.add("endIndex", "15");
            if (TextUtils.isEmpty(keyword)) {
                request.add("key", "");
            } else {
                request.add("key", keyword);
            }
            // Placeholder entries are sent as empty filters: choosing 全部区域 sends area="", and 服务意向
            // sends type="".
            if (AreaSelectedvalue.equals("全部区域")) {
                request.add("area", "");
            } else {
                request.add("area", AreaSelectedvalue);
            }
            if (Intentionselectvalue.equals("服务意向")) {
                request.add("type", "");
            } else {
                request.add("type", Intentionselectvalue);
            }
            // The reply for request 201 comes back through this listener; onStart and onFinish do
            // nothing.
            CallServer.getInstance().add(201, request, new OnResponseListener() {
                @Override
                public void onStart(int what) {

                }

                @Override
                public void onSucceed(int what, Response response) {
                    // A new adapter replaces the old one, so each search restarts the list rather
                    // than appending to it.
                    final List<Map<String, Object>> listMap = FastJsonTools.getListMap(response.get().toString());
                    adapter = new ProjectListAdapter(listMap);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(new ProjectListAdapter.recyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Log.v("项目编号", listMap.get(position).get("id").toString());
                            // Opens the tapped project's page, passing its id both inside the page
                            // link and as the Other extra, with Backcode 1 for WapbrowseActivity.
                            intent = new Intent(ProjectlistActivity.this, WapbrowseActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("PageTile", "项目招募");
                            bundle.putString("UrlLink", "http://wap.volunteer-portal.example/Project/d" + listMap.get(position).get("id").toString() + ".html");
                            bundle.putInt("Backcode", 1);
                            bundle.putString("Other", listMap.get(position).get("id").toString());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                }

                // On failure the screen keeps whatever list it already showed.
                @Override
                public void onFailed(int what, Response response) {

                }

                @Override
                public void onFinish(int what) {

                }
            });

            // Clearing first keeps a single endless-scroll listener, so repeated searches do not
            // stack listeners that would each fetch the next page.
            recyclerView.clearOnScrollListeners();
            // Fetch the next page when the list is scrolled to its end
            recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
                @Override
                public void onLoadMore(int currentPage) {
                    loadMoreData();
                }
            });
        }
    }

    private void loadMoreData() {
        // adapter is only assigned after a first page has succeeded.
        // The answer goes to this list, even if a new search has replaced it meanwhile.
        final ProjectListAdapter list = adapter;
        // The next page starts after the rows already held: with 15 rows, the request asks for
        // items 16 to 30.
        int size = list.getItemCount();

        Request<String> request = NoHttp.createStringRequest(UrlData.cd_url + "SlApi/project.asmx/GetProjectListBycondition");
        request.add("startIndex", size + 1);
        request.add("endIndex", size + 15);
        // The filters are rebuilt from the current keyword and spinner values the same way as for
        // the first page.
        keyword = edittext_keyword.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            request.add("key", "");
        } else {
            request.add("key", keyword);
        }
        if (AreaSelectedvalue.equals("全部区域")) {
            request.add("area", "");
        } else {
            request.add("area", AreaSelectedvalue);
        }
        if (Intentionselectvalue.equals("服务意向")) {
            request.add("type", "");
        } else {
            request.add("type", Intentionselectvalue);
        }
        // Request 202 carries the appended page; failures leave the list unchanged.
        CallServer.getInstance().add(202, request, new OnResponseListener() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response response) {
                // An empty JSON array means the server has no further items, so a toast is shown
                // and nothing is appended.
                if (response.get().toString().equals("[]")) {
                    Toast.makeText(getBaseContext(), "没有更多信息啦！", Toast.LENGTH_LONG).show();
                } else {
                    List<Map<String, Object>> listMap = FastJsonTools.getListMap(response.get().toString());
                    // Rows go to the adapter captured when this page was requested, then the whole
                    // list is redrawn.
                    list.addItem(listMap);
                    list.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int what, Response response) {

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }
}
