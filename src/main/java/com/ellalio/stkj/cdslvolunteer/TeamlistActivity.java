/*
 * Shows a searchable, paged list of volunteer teams from the web service and opens a team's page
 * in WapbrowseActivity when a row is tapped. initActivity wires the views, and the search button
 * or either spinner calls LoadTeamList. That method fetches rows 1 to 15 with the keyword, area
 * and service-intention filters and replaces the adapter with the reply. The scroll listener it
 * installs calls LoadMore, which requests the next 15 rows after the adapter's current count and
 * appends them. The back key and the back button both finish this screen and bring MainActivity
 * forward.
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

import com.ellalio.stkj.Adapter.TeamListAdapter;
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

public class TeamlistActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Set by each first-page reply that parses into rows; LoadMore appends to the instance it
     * holds when paging fires.
     */
    private TeamListAdapter adapter = null;
    private LinearLayoutManager linearLayoutManager;
    private Intent intent;
    private ImageButton imagbutton_search;
    private EditText editText_keyword;
    /**
     * Text of the selected area and intention entries; both start empty, and LoadTeamList sends
     * nothing until each spinner has stored a value.
     */
    private String AreaSelectedvalue;
    private String Intentionselectvalue;
    /**
     * Re-read from the text box before every request, so the current text is used for first and
     * later pages alike.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teamlist);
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
            intent.setClass(TeamlistActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            finish();
            startActivity(intent);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void initActivity() {
        recyclerView = (RecyclerView) findViewById(R.id.teamlist_recycler_list);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Tells the RecyclerView that adapter changes do not alter its own size, so updates need
        // no full relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        AreaSelectedvalue = "";
        Intentionselectvalue = "";
        imagbutton_search = (ImageButton) findViewById(R.id.teamlist_search);
        imagbutton_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadTeamList();
            }
        });

        editText_keyword = (EditText) findViewById(R.id.teamlist_keyword);
        ImageButton ib = (ImageButton) findViewById(R.id.Team_Backmain);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent();
                intent.setClass(TeamlistActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                finish();
                startActivity(intent);
            }
        });

        // Declared final so the anonymous listeners below can read the selected item.
        final Spinner asp = (Spinner) findViewById(R.id.Team_areaselect);
        final Spinner isp = (Spinner) findViewById(R.id.Team_Intentionselect);
        // The area spinner is bound with both flags set to true, unlike the project list, which
        // passes false as the second flag.
        BaseData.BindAreaSpinner(getBaseContext(), true, true, asp);
        asp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android normally reports the initial selection here too, so the first load
                // happens once both spinners have reported a value.
                AreaSelectedvalue = asp.getSelectedItem().toString();
                LoadTeamList();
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
                LoadTeamList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    protected void LoadTeamList() {
        // Skips the request until both spinner values have been set from their initial empty
        // state; the keyword is read only once this passes.
        if (AreaSelectedvalue != "" && Intentionselectvalue != "") {
            keyword = editText_keyword.getText().toString();
            Request<String> request = NoHttp.createStringRequest(UrlData.cd_url + "SlApi/team.asmx/GetTeamList");
            // This service pages with BeginId and EndId rather than startIndex and endIndex; the
            // first page is always rows 1 to 15.
            request.add("BeginId", "1");
            request.add("EndId", "15");
            // Placeholder entries are sent as empty filters: 全部区域 becomes Area="", and 服务意向
            // becomes Serviceintent="".
            if (AreaSelectedvalue.equals("全部区域")) {
                request.add("Area", "");
            } else {
                request.add("Area", AreaSelectedvalue);
            }
            if (Intentionselectvalue.equals("服务意向")) {
                request.add("Serviceintent", "");
            } else {
                request.add("Serviceintent", Intentionselectvalue);
            }
            if (TextUtils.isEmpty(keyword)) {
                request.add("key", "");
            } else {
                request.add("key", keyword);
            }
            // The reply for request 801 comes back through this listener; onStart and onFinish do
            // nothing.
            CallServer.getInstance().add(801, request, new OnResponseListener() {
                @Override
                public void onStart(int what) {

                }

                @Override
                public void onSucceed(int what, Response response) {
                    try {
                        // On the first page, an empty array is shown as a busy message, and the
                        // list of any earlier search is taken off the screen.
                        if (response.get().toString().equals("[]")) {
                            recyclerView.setAdapter(null);
                            Toast.makeText(getBaseContext(), "抱歉,系统繁忙,请稍后重试", Toast.LENGTH_LONG).show();
                        } else {
                            // Any exception while parsing or binding lands in the catch below,
                            // which shows a parse-failure toast and leaves the previous list on
                            // screen.
                            final List<Map<String, Object>> listMap = FastJsonTools.getListMap(response.get().toString());
                            // A new adapter replaces the old one, so each search restarts the list
                            // rather than appending to it.
                            adapter = new TeamListAdapter(listMap);
                            recyclerView.setAdapter(adapter);
                            adapter.setOnItemClickListener(new TeamListAdapter.recyclerViewItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    Log.v("项目编号", listMap.get(position).get("id").toString());
                                    // Opens the tapped team's page, passing its id inside the page
                                    // link and as the Other extra, with Backcode 4 for
                                    // WapbrowseActivity.
                                    intent = new Intent(TeamlistActivity.this, WapbrowseActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("PageTile", "志愿服务队伍");
                                    bundle.putString("UrlLink", "http://wap.volunteer-portal.example/team/t" + listMap.get(position).get("id").toString() + ".html");
                                    bundle.putInt("Backcode", 4);
                                    bundle.putString("Other", listMap.get(position).get("id").toString());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                        }
                    } catch (Exception ex) {
                        Toast.makeText(getBaseContext(), "抱歉,数据解析失败,请稍后重试", Toast.LENGTH_LONG).show();
                    }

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
                    LoadMore();
                }
            });
        }
    }

    /**
     * Requests the page that follows the rows already held and appends it to the current adapter.
     */
    protected void LoadMore() {
        keyword = editText_keyword.getText().toString();
        // adapter is only assigned after a first page has succeeded with a non-empty reply.
        // The answer goes to this list, even if a new search has replaced it meanwhile.
        final TeamListAdapter list = adapter;
        // The next page starts after the rows held: with 30 rows, the request asks for BeginId 31
        // and EndId 45.
        int size = list.getItemCount();
        Request<String> request = NoHttp.createStringRequest(UrlData.cd_url + "SlApi/team.asmx/GetTeamList");
        request.add("BeginId", size + 1);
        request.add("EndId", size + 15);
        if (TextUtils.isEmpty(keyword)) {
            request.add("key", "");
        } else {
            request.add("key", keyword);
        }
        if (AreaSelectedvalue.equals("全部区域")) {
            request.add("Area", "");
        } else {
            request.add("Area", AreaSelectedvalue);
        }
        if (Intentionselectvalue.equals("服务意向")) {
            request.add("Serviceintent", "");
        } else {
            request.add("Serviceintent", Intentionselectvalue);
        }
        // Request 802 carries the appended page; onStart, onFailed and onFinish do nothing.
        CallServer.getInstance().add(802, request, new OnResponseListener() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response response) {
                // Here an empty array only means the end of the list, unlike on the first page, so
                // the shown rows stay and a toast says there are no more teams.
                if (response.get().toString().equals("[]")) {
                    Toast.makeText(getBaseContext(), "没有更多队伍信息啦!", Toast.LENGTH_LONG).show();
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
