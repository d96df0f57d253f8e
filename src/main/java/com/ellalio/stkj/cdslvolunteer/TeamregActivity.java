/*
 * Collects a volunteer team registration form, checks three values against the server as the user
 * leaves each field, and submits everything to the RegTeam web method. bind sets focus listeners
 * on the username, team name and responsible unit fields; each listener sends a check request and
 * stores its result in one of three Boolean flags, which Reg reads before submitting. The area,
 * street and community spinners are chained, so picking an area loads streets and picking a street
 * loads communities, and each choice is kept as text for the submission. Reg stops at the first
 * invalid field with a toast, and after a server reply shows the returned message in a dialog
 * whose button goes back to MainActivity.
 */
package com.ellalio.stkj.cdslvolunteer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ellalio.stkj.Dialoug.DialogTool;
import com.ellalio.stkj.javabean.Getmessage;
import com.ellalio.stkj.slApp.BaseData;
import com.ellalio.stkj.slApp.CallServer;
import com.ellalio.stkj.slApp.Charactercheck;
import com.ellalio.stkj.slApp.UrlData;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

//志愿团队注册
public class TeamregActivity extends AppCompatActivity {
    /**
     * Reused by the back-key handler to start MainActivity.
     */
    private Intent intent;
    private EditText ted;
    private EditText ued;
    private Spinner sasp;
    private Spinner asp;
    private Spinner casp;
    private AutoCompleteTextView adminunit;
    private ProgressDialog pdialog;
    /**
     * The username, team name and spinner texts are filled by Reg and by the spinner listeners,
     * then read when the registration request is built.
     */
    private String tedtext;
    private String uedtext;
    private String asptext;
    private String sasptext;
    private String casptext;
    /**
     * The three flags start false and only become true when a focus-loss check gets a reply, so
     * Reg refuses to submit until the user has left each checked field at least once.
     */
    private Boolean Isusernametrue =false;
    private Boolean Isteamnametrue =false;
    private Boolean Isadminunitrue =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teamreg);
        initActivity();
    }

    @Override
    protected void onDestroy() {
        if (CallServer.getInstance()!=null) {
            CallServer.getInstance().cancelAll();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            intent=new Intent();
            intent.setClass(this, MainActivity.class);
            this.finish();
            startActivity(intent);
            return false;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Must run after setContentView, since every lookup here needs the inflated layout; bind is
     * called last so the listeners it adds can use the fields assigned above.
     */
    protected void initActivity() {
        ted=(EditText) findViewById(R.id.Teamreg_teamname);
        ued=(EditText) findViewById(R.id.Teamreg_username);
        sasp=(Spinner) findViewById(R.id.Teamreg_streetselect);
        asp=(Spinner) findViewById(R.id.Teamreg_areaselect);
        casp=(Spinner) findViewById(R.id.Teamreg_communityselect);
        adminunit=(AutoCompleteTextView)findViewById(R.id.Teamreg_adminunit);

        // The on-screen back button does the same as the hardware back key: finish, then open
        // MainActivity.
        ImageButton ib = (ImageButton)findViewById(R.id.Teamreg_Backmain);
        ib.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TeamregActivity.this, MainActivity.class);
                finish();
                startActivity(intent);
            }
        });

        Button regbutton=(Button)findViewById(R.id.Teamreg_regbutton);
        regbutton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                 Reg();
            }
        });

        bind();
    }

    //注册前校验：用户名非空且未被占用
    //密码长度为6到12位，两次输入一致
    //队伍名称非空且可用，负责单位有效
    //联系电话为手机号，负责人非空
    //同意注册条约后提交
    private void Reg(){
            // Checks run in the order the fields appear on the form, and each failure shows a
            // toast, focuses the field where there is one, and returns, so only the first problem
            // is reported per tap.
            uedtext = ued.getText().toString().trim();
            if (TextUtils.isEmpty(uedtext)) {
                Toast.makeText(TeamregActivity.this, getResources().getString(R.string.Teamreg_username_note), Toast.LENGTH_SHORT).show();
                ued.requestFocus();
                return;
            }

            // This flag comes from the server check in bind; it is false if the name was reported
            // as taken or if focus never left the field.
            if (!Isusernametrue) {
                Toast.makeText(TeamregActivity.this, getResources().getString(R.string.Teamreg_usernameValid_note), Toast.LENGTH_SHORT).show();
                ued.requestFocus();
                return;
            }

            final EditText password=(EditText)findViewById(R.id.Teamreg_password);
            final String passwordtext = password.getText().toString().trim();
            final EditText repassword=(EditText)findViewById(R.id.Teamreg_repassword);
            final String repasswordtext = repassword.getText().toString().trim();

            // The length limits are inclusive, so a password of 6 to 12 characters passes; for
            // example 5 characters or 13 characters are rejected.
            if (TextUtils.isEmpty(password.getText()) || password.getText().length() > 12 || password.getText().length() < 6) {
                Toast.makeText(TeamregActivity.this, getResources().getString(R.string.Reg_password_note), Toast.LENGTH_SHORT).show();
                password.requestFocus();
                return;
            }

            if (TextUtils.isEmpty(repassword.getText()) || repassword.getText().length() > 12 || repassword.getText().length() < 6) {
                Toast.makeText(TeamregActivity.this, getResources().getString(R.string.Reg_repassword_note), Toast.LENGTH_SHORT).show();
                repassword.requestFocus();
                return;
            }

            // Both entries are compared after trimming, so copies that differ only in leading or
            // trailing spaces count as equal.
            if (!passwordtext.equals(repasswordtext)) {
                Toast.makeText(this, getResources().getString(R.string.Reg_pass_note), Toast.LENGTH_SHORT).show();
                return;
            }

            tedtext = ted.getText().toString().trim();
            if (TextUtils.isEmpty(tedtext)) {
                Toast.makeText(TeamregActivity.this, getResources().getString(R.string.Teamreg_teamname_note), Toast.LENGTH_SHORT).show();
                ted.requestFocus();
                return;
            }

            if (!Isteamnametrue) {
                Toast.makeText(TeamregActivity.this, getResources().getString(R.string.Teamreg_teamnameValid_note), Toast.LENGTH_SHORT).show();
                ted.requestFocus();
                return;
            }

            // Only the flag is checked here, not the text, so an empty unit passes if the server
            // check did not answer "false".
            if (!Isadminunitrue) {
                Toast.makeText(TeamregActivity.this, getResources().getString(R.string.Teamreg_adminunitValid_note), Toast.LENGTH_SHORT).show();
                adminunit.requestFocus();
                return;
            }

            final EditText contact=(EditText)findViewById(R.id.Teamreg_telphone);
            final String contacttext = contact.getText().toString().trim();
            // The number must be non-empty and pass Charactercheck.isMobileNO, while the trimmed
            // copy is what gets sent.
            if (TextUtils.isEmpty(contact.getText()) || !Charactercheck.isMobileNO(contact.getText().toString())) {
                Toast.makeText(TeamregActivity.this, getResources().getString(R.string.Teamreg_telphone_note), Toast.LENGTH_SHORT).show();
                contact.requestFocus();
                return;
            }

            final EditText admin=(EditText)findViewById(R.id.Teamreg_admin);
            final String admintext = admin.getText().toString().trim();
            if (TextUtils.isEmpty(admintext)) {
                Toast.makeText(TeamregActivity.this, getResources().getString(R.string.Teamreg_admin_note), Toast.LENGTH_SHORT).show();
                admin.requestFocus();
                return;
            }

            CheckBox ac=(CheckBox)findViewById(R.id.Teamreg_agreexieyi);
            // Submission also requires the agreement checkbox, which is checked last, after all
            // field checks.
            if (!ac.isChecked()){
                Toast.makeText(TeamregActivity.this, getResources().getString(R.string.Reg_regagree_note), Toast.LENGTH_SHORT).show();
                return;
            }
            // The area, street and community values are the texts saved by the spinner listeners
            // in bind, not read from the spinners at this point.
            Request<String> request = NoHttp.createStringRequest(UrlData.cd_url+"webapi/team.asmx/RegTeam");
            request.add("username",uedtext);
            request.add("password",passwordtext);
            request.add("unitname",tedtext);
            request.add("area",asptext);
            request.add("street",sasptext);
            request.add("community",casptext);
            request.add("adminunit", adminunit.getText().toString().trim());
            request.add("admin",admintext);
            request.add("telphone",contacttext);

            // The progress dialog is created in onStart and cancelled in both onSucceed and
            // onFailed, so it stays up only while the request is running.
            CallServer.getInstance().add(0, request, new OnResponseListener() {
                @Override
                public void onStart(int i) {
                    pdialog= ProgressDialog.show(TeamregActivity.this, getResources().getString(R.string.Dialogmessage), getResources().getString(R.string.Dialogloading), false, true);
                }

                @Override
                public void onSucceed(int i, Response response) {
                    pdialog.cancel();
                    // The reply body is parsed into Getmessage and only its message text is shown,
                    // whether it reports success or an error.
                    Getmessage ms=JSON.parseObject(response.get().toString(),Getmessage.class);
                    String msg=ms.getMessage();
                    Dialog dialog= DialogTool.createNormalDialog(TeamregActivity.this, R.mipmap.ic_launcher, getResources().getString(R.string.Dialogmessage), msg, "确 定 ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming the dialog leaves this screen in the same way as the back
                            // key.
                            Intent intent = new Intent();
                            intent.setClass(TeamregActivity.this, MainActivity.class);
                            finish();
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onFailed(int i, Response response) {
                    pdialog.cancel();
                    // A failed request only shows a long toast; the form is kept so the user can
                    // tap register again.
                    Toast.makeText(TeamregActivity.this, "抱歉,服务离线了,我们正在努力修复,过会再来吧!", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFinish(int i) {

                }
            });
    }
    private void bind(){
        //负责单位
        adminunit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The check runs only when focus leaves the field, not on each keystroke, so the
                // flag reflects the text at that moment.
                if (!hasFocus){
                    Request<String> request = NoHttp.createStringRequest(UrlData.cd_url + "webapi/team.asmx/AdminuntiIStrue");
                    request.add("name", adminunit.getText().toString().trim());
                    CallServer.getInstance().add(126, request, new OnResponseListener() {

                        @Override
                        public void onStart(int i) {

                        }

                        @Override
                        public void onSucceed(int i, Response response) {
                            Getmessage idc = JSON.parseObject(response.get().toString(), Getmessage.class);
                            // Only the exact message "false" marks the unit as invalid; any other
                            // message counts as valid, for example "true" or an error text.
                            if (idc.getMessage().toString().equals("false")){
                                Isadminunitrue=false;
                                Toast.makeText(TeamregActivity.this, getResources().getString(R.string.Teamreg_adminunitValid_note), Toast.LENGTH_SHORT).show();
                            }else{
                                Isadminunitrue=true;
                            }
                        }

                        @Override
                        public void onFailed(int i, Response response) {
                            // A failed request sets the flag to true, so a network failure does
                            // not block submission.
                            Isadminunitrue=true;
                        }

                        @Override
                        public void onFinish(int i) {

                        }
                    });
                }
            }
        });

        //队伍名称
        ted.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    // The same server method checks both team names and usernames; the type
                    // parameter selects which, with "1" used here for the team name.
                    Request<String> request = NoHttp.createStringRequest(UrlData.cd_url + "webapi/team.asmx/IsTeamNameAndusernameUse");
                    request.add("type", "1");
                    // Unlike Reg, the name is sent untrimmed.
                    request.add("name", ted.getText().toString());
                    CallServer.getInstance().add(129, request, new OnResponseListener() {

                        @Override
                        public void onStart(int i) {

                        }

                        @Override
                        public void onSucceed(int i, Response response) {
                            Getmessage idc = JSON.parseObject(response.get().toString(), Getmessage.class);
                            // A "false" message means the team name is unavailable; any other
                            // message, and a failed request below, marks it usable.
                            if (idc.getMessage().toString().equals("false")){
                                Isteamnametrue=false;
                                Toast.makeText(TeamregActivity.this, getResources().getString(R.string.Teamreg_teamnameValid_note), Toast.LENGTH_SHORT).show();
                            }else{
                               Isteamnametrue=true;
                            }
                        }

                        @Override
                        public void onFailed(int i, Response response) {
                            Isteamnametrue=true;
                        }

                        @Override
                        public void onFinish(int i) {

                        }
                    });
                }
            }
        });

        //用户名称
        ued.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    Request<String> request = NoHttp.createStringRequest(UrlData.cd_url + "webapi/team.asmx/IsTeamNameAndusernameUse");
                    // Type "0" selects the username check on the shared method.
                    request.add("type", "0");
                    request.add("name", ued.getText().toString());
                    CallServer.getInstance().add(130, request, new OnResponseListener() {

                        @Override
                        public void onStart(int i) {

                        }

                        @Override
                        public void onSucceed(int i, Response response) {
                            Getmessage idc = JSON.parseObject(response.get().toString(), Getmessage.class);
                            // Same rule as the team name: only the message "false" blocks the
                            // username, and a failed request leaves it allowed.
                            if (idc.getMessage().toString().equals("false")){
                                Isusernametrue=false;
                                Toast.makeText(TeamregActivity.this, getResources().getString(R.string.Teamreg_usernameValid_note), Toast.LENGTH_SHORT).show();
                            }else{
                               Isusernametrue=true;
                            }
                        }

                        @Override
                        public void onFailed(int i, Response response) {
                            Isusernametrue=true;
                        }

                        @Override
                        public void onFinish(int i) {

                        }
                    });
                }
            }
        });

        adminunit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change passes the current text and the view to
                // BaseData.BindTeamRegAdminunit, which runs once per edit, including each typed
                // character.
                BaseData.BindTeamRegAdminunit(TeamregActivity.this,adminunit.getText().toString(),adminunit);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        adminunit.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Picking a suggestion closes the dropdown, and the chosen text is then validated
                // when focus leaves the field.
                adminunit.dismissDropDown();
            }
        });

        //区域、街道、社区
        asp=(Spinner)findViewById(R.id.Teamreg_areaselect);
        // The area spinner is bound first; its selection listener starts the street and community
        // chain.
        BaseData.BindAreaSpinner(getBaseContext(), false, true, asp);

        asp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected area is stored for Reg, then the street list is requested for that
                // area.
                asptext = asp.getSelectedItem().toString();

                Request<String> request = NoHttp.createStringRequest(UrlData.cd_url + "webapi/userreg.asmx/GetUserRegStreet");
                request.add("area", asp.getSelectedItem().toString());
                BaseData.BindStreetSpinner(getBaseContext(),sasp,request);

                // The street listener is set again on each area selection, and the new listener
                // replaces the old one, so the community lookup always uses the current area and
                // street.
                sasp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        sasptext = sasp.getSelectedItem().toString();

                        Request<String> comunity_request = NoHttp.createStringRequest(UrlData.cd_url + "webapi/userreg.asmx/GetUserCommunity");
                        // Both the current area and street are sent, so communities are looked up
                        // for that pair.
                        comunity_request.add("area", asp.getSelectedItem().toString());
                        comunity_request.add("street", sasp.getSelectedItem().toString());
                        BaseData.BindCommunitySpinner(getBaseContext(),casp,comunity_request);

                        casp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The last step of the chain: the community text stays as sent to
                                // the server until another community is selected.
                                casptext=casp.getSelectedItem().toString();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

}
