/*
 * Shows the projects an admin published in a chosen month and year, loaded in pages of 15 from a
 * web service. loadpage wires the views, reads the stored credentials and sets the spinners to the
 * current month and year. Each spinner change calls initAdapterData, which requests rows 1 to 15
 * and replaces the adapter. Scrolling calls MoreData, which requests the next 15 rows after the
 * adapter's current count and appends them. The month, year, user, pass and adapter fields are
 * shared by all of these, and tapping a row or its QR button opens WapbrowseActivity with a link
 * built from that item's id.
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ellalio.stkj.Adapter.MmyProjectlistAdapter;
import com.ellalio.stkj.javabean.GetAdminProjectlistTotal;
import com.ellalio.stkj.slApp.BaseData;
import com.ellalio.stkj.slApp.CallServer;
import com.ellalio.stkj.slApp.EndlessRecyclerOnScrollListener;
import com.ellalio.stkj.slApp.FastJsonTools;
import com.ellalio.stkj.slApp.UrlData;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.Calendar;

public class MmyProjectlistActivity extends AppCompatActivity {
    private Intent intent;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private MmyProjectlistAdapter adapter;
    /**
     * month and year are sent as request text as they stand, such as "3" and a four-digit year, so
     * they must match the spinner item strings.
     */
    private String user, pass, month, year;

    private TextView T_count;
    private Spinner S_month, S_year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mmy_projectlist);
        loadpage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back reopens AdminCenterActivity with REORDER_TO_FRONT, so an instance already in the
        // stack is brought forward instead of a new one being created; the super call is skipped
        // for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            intent = new Intent();
            intent.setClass(this, AdminCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            finish();
            startActivity(intent);
            return false;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void loadpage()
    {
        recyclerView = (RecyclerView)findViewById(R.id.mmyprojectlist_recycler_list);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Fixed size tells the RecyclerView that adapter changes do not resize the list view
        // itself, so it can skip a full relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);


        ImageButton backmain = (ImageButton)findViewById(R.id.mmprojectlist_Backmain);
        backmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent();
                intent.setClass(MmyProjectlistActivity.this,AdminCenterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                finish();
                startActivity(intent);

            }
        });

        // Missing credentials fall back to empty strings, and these strings are still sent
        // unchanged with every request.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("Userconfig",MODE_PRIVATE);
        user =  preferences.getString("username", "");
        pass = preferences.getString("password", "");

        Calendar c = Calendar.getInstance();

        T_count = (TextView)findViewById(R.id.mmprojectlist_count);

        year =  String.valueOf(c.get(Calendar.YEAR));
        // Calendar.MONTH counts from zero, so 1 is added: January gives 0, which is sent as "1".
        // These defaults make the first request use the current month before any spinner callback
        // runs.
        month = String.valueOf( c.get(Calendar.MONTH) + 1);

        S_month = (Spinner)findViewById(R.id.mmprojectlist_month);
        // The current month is preselected by its text value, which must equal one of the
        // spinner's item strings.
        BaseData.setSpinnerItemSelectedByValue(S_month, String.valueOf(c.get(Calendar.MONTH) + 1));
        S_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected text replaces month, and the list is reloaded from row 1. Paging
                // therefore restarts on every month change.
                month = S_month.getSelectedItem().toString();
                initAdapterData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        S_year = (Spinner)findViewById(R.id.mmprojectlist_year);
        S_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                year = S_year.getSelectedItem().toString();
                initAdapterData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The year listener is attached before the current year is selected, so this selection may
        // also trigger a reload through it.
        BaseData.setSpinnerItemSelectedByValue(S_year, String.valueOf(c.get(Calendar.YEAR))) ;

        initAdapterData();
    }


    private void initAdapterData()
    {
        // Requests the first page only, rows 1 to 15. MoreData builds later ranges from the
        // adapter's item count.
        Request<String> request = NoHttp.createStringRequest(UrlData.cd_url+"webapi/manage.asmx/MyProjectList");
        request.add("user",user );
        request.add("pass", pass);
        request.add("year", year);
        request.add("month", month);
        request.add("beginid", 1);
        request.add("endid", 15);
        CallServer.getInstance().add(2050, request, new OnResponseListener() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSucceed(int i, Response response) {
                final GetAdminProjectlistTotal tl = FastJsonTools.getPerson(response.get().toString(), GetAdminProjectlistTotal.class);
                // The label uses the total reported by the server, not the number of rows in this
                // page. It is updated even when the list is empty.
                T_count.setText("当月共发布" + tl.getTotal() + "条信息");
                if(tl.getList() != null && tl.getList().size() > 0)
                {
                    // A new adapter replaces any earlier one, so rows loaded for the previous
                    // month or year are dropped instead of mixed in.
                    adapter = new MmyProjectlistAdapter(tl.getList(), user, pass, getBaseContext());
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(new MmyProjectlistAdapter.recyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // position indexes the list from this response, which tl keeps for the
                            // lifetime of these listeners. Backcode 9 and the item id go to the
                            // browser screen as extras.
                            intent = new Intent(MmyProjectlistActivity.this, WapbrowseActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("PageTile", "项目招募");
                            bundle.putString("UrlLink", "http://wap.projects-site.example/Project/d"+tl.getList().get(position).getId().toString()+".html");
                            bundle.putInt("Backcode", 9);
                            bundle.putString("Other",tl.getList().get(position).getId().toString());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });

                    adapter.SetQrcodeClickListener(new MmyProjectlistAdapter.qcodeButtonClickListener() {
                        @Override
                        public void onItemClick(View view, int postion) {
                            intent = new Intent(MmyProjectlistActivity.this, WapbrowseActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("PageTile", "项目二维码");
                            // Same extras pattern as a row tap, but with the QR page link and
                            // Backcode 10.
                            bundle.putString("UrlLink","http://www.projects-site.example/SiteManagement/project/ProjectOrcode.aspx?d="+tl.getList().get(postion).getId().toString());
                            bundle.putInt("Backcode", 10);
                            bundle.putString("Other",tl.getList().get(postion).getId().toString());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                }
                else
                {
                    // With no rows, the adapter is removed so that stale rows from the previous
                    // selection are not left showing.
                    recyclerView.setAdapter(null);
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


        // Old scroll listeners are cleared first. Without this, every reload would stack one more
        // listener, and a single scroll would call MoreData several times.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {

            @Override
            public void onLoadMore(int currentPage) {
                MoreData();
            }
        });
    }

    private void MoreData()
    {
        // The next range follows the rows already shown. With 15 rows, beginid is 16 and endid is
        // 30. With 30 rows, the range is 31 to 45.
        int cou = adapter.getItemCount() ;
        Request<String> request = NoHttp.createStringRequest(UrlData.cd_url+"webapi/manage.asmx/MyProjectList");
        request.add("user",user );
        request.add("pass", pass);
        request.add("year", year);
        request.add("month", month);
        request.add("beginid", cou+1);
        request.add("endid", cou+15);
        CallServer.getInstance().add(2051, request, new OnResponseListener() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSucceed(int i, Response response) {
                GetAdminProjectlistTotal tll = FastJsonTools.getPerson(response.get().toString(), GetAdminProjectlistTotal.class);
                if(tll.getList() != null && tll.getList().size() != 0)
                {
                    // Appends the page to the existing adapter and refreshes it, so earlier rows
                    // keep their positions.
                    adapter.addItem(tll.getList());
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    // An empty page only shows a message and leaves the list as it is.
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
