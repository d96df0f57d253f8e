/*
 * Shows and edits the signed-in volunteer's profile. All displayed values arrive as extras on the
 * launching Intent. bind sets up the pickers and the save action, and loadpage then fills the
 * fields from the same extras. Save posts the editable values, together with the username and
 * password held in the "Userconfig" preferences, to the UpdateUserInfo endpoint and shows the
 * server's message in a toast. Both exit paths return to UserCenterActivity.
 */
package com.ellalio.stkj.cdslvolunteer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ellalio.stkj.javabean.UpdateUserInfo;
import com.ellalio.stkj.slApp.BaseData;
import com.ellalio.stkj.slApp.CallServer;
import com.ellalio.stkj.slApp.FastJsonTools;
import com.ellalio.stkj.slApp.UrlData;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

public class UserinfoActivity extends AppCompatActivity {
    /**
     * The nation and education selections are cached in nasptext and rasptext by the spinner
     * listeners. The save handler sends these cached values.
     */
    private Spinner nasp,rasp;
    private String nasptext,rasptext;
    /**
     * email, qq and telphone are assigned in loadpage, not in bind. The save listener reads them,
     * so loadpage must have run before Save is tapped.
     */
    private EditText sed,ked,lasp,email,qq;
    private EditText telphone;
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        initActivity();
    }


    /**
     * 返回键监听
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing UserCenterActivity to the front
        // instead of stacking a new copy, and this screen is finished.
        if ( keyCode== KeyEvent.KEYCODE_BACK) {
            intent = new Intent();
            intent.setClass(this, UserCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            finish();
            startActivity(intent);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * 页面初始化
     * 按钮监听
     *
     */
    public void initActivity(){
        // The header back button behaves the same way as the back key.
        ImageButton ib=(ImageButton)findViewById(R.id.Userinfo_Backmain);
        ib.setOnClickListener(new ImageButton.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent = new Intent();
                intent.setClass(UserinfoActivity.this, UserCenterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                finish();
                startActivity(intent);
            }
        });
        // bind runs first because it looks up sed, ked and lasp, and loadpage writes into those
        // fields.
        bind();
        loadpage();
    }

    private void bind() {
        //绑定下拉列表框
        nasp = (Spinner) findViewById(R.id.Userinfo_nation);
        rasp = (Spinner) findViewById(R.id.Userinfo_education);
        sed = (EditText) findViewById(R.id.Userinfo_service);
        ked = (EditText)findViewById(R.id.Userinfo_skills);
        lasp = (EditText)findViewById(R.id.Userinfo_language);
        //语言能力复选框数据绑定和监听
        lasp.setInputType(InputType.TYPE_NULL);
        // The language field cannot be typed into. The picker opens on gaining focus and on later
        // clicks, because the first tap only focuses the EditText.
        lasp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    BaseData.BindRegLanguage(UserinfoActivity.this,lasp);
                }
            }
        });
        lasp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseData.BindRegLanguage(UserinfoActivity.this,lasp);
            }
        });
        //服务意向复选框数据绑定和监听
        sed.setInputType(InputType.TYPE_NULL);
        // The service field uses the same pattern with the services picker.
        sed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    BaseData.BindRegServices(UserinfoActivity.this,sed);
                }
            }
        });
        sed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseData.BindRegServices(UserinfoActivity.this,sed);
            }
        });
        //服务特长复选框数据绑定和监听
        ked.setInputType(InputType.TYPE_NULL);
        // The skill field uses the same pattern with the skills picker.
        ked.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    BaseData.BindRegKills(UserinfoActivity.this,ked);
                }
            }
        });
        ked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseData.BindRegKills(UserinfoActivity.this,ked);
            }
        });

        Intent si=getIntent();
        // The education and nation spinners are bound with the user's current value from the
        // Intent extras, which is passed to BaseData to select. Their listeners cache what is
        // selected for the save request.
        BaseData.BindRegeducationSpinner_selected(getBaseContext(), rasp,si.getStringExtra("education"));
        rasp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                rasptext=rasp.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //民族
        BaseData.BindRegNationSpinner_selected(getBaseContext(), nasp,si.getStringExtra("nation"));
        nasp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                nasptext=nasp.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //绑定保存按钮监听
        TextView tv=(TextView) findViewById(R.id.Userinfo_save_button);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The credentials come from the "Userconfig" preferences. A missing key falls back
                // to "", and that empty string is sent as is.
                SharedPreferences userinfo=getSharedPreferences("Userconfig", Context.MODE_PRIVATE);
                String user=userinfo.getString("username","");
                String pass=userinfo.getString("password","");
                final Request<String> request = NoHttp.createStringRequest(UrlData.cd_url + "webapi/user.asmx/UpdateUserInfo");
                // The stored username is sent under the idcard key, and the stored password under
                // the pass key.
                request.add("idcard", user);
                request.add("pass", pass);
                request.add("language",lasp.getText().toString());
                request.add("servies",sed.getText().toString());
                request.add("skill",ked.getText().toString());
                // rasptext and nasptext are null unless the spinners have reported a selection.
                request.add("education",rasptext);
                request.add("nation",nasptext);
                // The mobile parameter is read from the telphone EditText. The mobile TextView in
                // loadpage is display-only.
                request.add("mobile",telphone.getText().toString());
                request.add("email",email.getText().toString());
                request.add("qq",qq.getText().toString());
                // The request is queued with what value 401. No progress dialog is shown, so
                // onStart has nothing to do.
                CallServer.getInstance().add(401,request,new OnResponseListener<String>() {
                    @Override
                    public void onStart(int what) {

                    }

                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        // The reply is parsed through FastJsonTools into UpdateUserInfo, and its
                        // message is shown as a long toast whether or not the update succeeded.
                        UpdateUserInfo uu= FastJsonTools.getPerson(response.get().toString(), UpdateUserInfo.class);
                        Toast.makeText(getBaseContext(),uu.getMessage(),Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        // Any request failure produces the same fixed offline notice.
                        Toast.makeText(getBaseContext(), "抱歉,服务离线了,我们正在努力修复,过会再来吧!", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinish(int what) {

                    }
                });
            }
        });
    }

    /**
     * Fills every display and edit field from the launching Intent's extras. A missing extra gives
     * null, which leaves that view empty.
     */
    private void loadpage() {
        Intent si=getIntent();
        TextView community=(TextView)findViewById(R.id.Userinfo_community);
        TextView area=(TextView)findViewById(R.id.Userinfo_area);
        email=(EditText)findViewById(R.id.Userinfo_email);
        TextView idcard=(TextView)findViewById(R.id.Userinfo_idcard);
        TextView mobile=(TextView)findViewById(R.id.Userinfo_mobile);
        TextView name=(TextView)findViewById(R.id.Userinfo_name);
        qq=(EditText)findViewById(R.id.Userinfo_qq);
        TextView sex=(TextView)findViewById(R.id.Userinfo_sex);
        telphone=(EditText)findViewById(R.id.Userinfo_phonenumber);
        community.setText(si.getStringExtra("community"));
        // The area text is read from the extra key "Districtandcounty()", exactly as written,
        // parentheses included.
        area.setText(si.getStringExtra("Districtandcounty()"));
        email.setText(si.getStringExtra("email"));
        idcard.setText(si.getStringExtra("idcard"));
        mobile.setText(si.getStringExtra("mobile"));
        name.setText(si.getStringExtra("name"));
        qq.setText(si.getStringExtra("qq"));
        sex.setText(si.getStringExtra("sex"));
        telphone.setText(si.getStringExtra("telphone"));
        // Skills, language and service are written into the picker-backed fields. The pickers
        // opened later start from whatever text is already there.
        ked.setText(si.getStringExtra("skills"));
        lasp.setText(si.getStringExtra("language"));
        sed.setText(si.getStringExtra("service"));
    }

}
