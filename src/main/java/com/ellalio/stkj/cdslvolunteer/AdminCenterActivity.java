/*
 * Admin dashboard screen. On creation it reads the stored username and password from the
 * "Userconfig" preferences. If both are present, it sends them to the GetUserInfo web API, shows
 * the returned admin, mobile and unit, and wires the back, change-password, publish, review,
 * project-list and logout entries. Otherwise it asks the user to log in again and opens the login
 * screen. Logout clears the stored credentials and user type before returning to the main screen.
 */
package com.ellalio.stkj.cdslvolunteer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ellalio.stkj.javabean.AdminUserInfo;
import com.ellalio.stkj.slApp.CallServer;
import com.ellalio.stkj.slApp.UrlData;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

public class AdminCenterActivity extends AppCompatActivity {
    /**
     * Shared by every navigation handler; each one assigns a fresh Intent before starting an
     * activity.
     */
    private Intent intent=null;
    private TextView userinfo,unitinfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_center);
        loadpage();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes this screen and brings an existing MainActivity instance forward
        // instead of stacking a new one.
        if ((keyCode == KeyEvent.KEYCODE_BACK)){
            intent= new Intent();
            intent.setClass(AdminCenterActivity.this,MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            finish();
            startActivity(intent);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 初始化
     */
    protected void loadpage(){
        userinfo= (TextView) findViewById(R.id.manage_center_userinfo);
        unitinfo= (TextView) findViewById(R.id.manage_center_unit);
        // Both values must be non-empty for the request and the button wiring below to happen.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("Userconfig", MODE_PRIVATE);
        String strUserName = preferences.getString("username", "");
        String strPassWord = preferences.getString("password", "");
        if(!TextUtils.isEmpty(strUserName) && !TextUtils.isEmpty(strPassWord)){
            // The stored credentials go out as "user" and "pass"; 2001 is the what code handed
            // back to each listener callback.
            Request<String> request = NoHttp.createStringRequest(UrlData.cd_url+"webapi/manage.asmx/GetUserInfo");
            request.add("user", strUserName);
            request.add("pass", strPassWord);
            CallServer.getInstance().add(2001, request, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {
                }
                @Override
                public void onSucceed(int what, Response<String> response) {
                    // The string "false" in the parsed request field marks a rejected login.
                    AdminUserInfo ul= JSON.parseObject(response.get().toString(),AdminUserInfo.class);
                    if(ul.getRequest().equals("false")){
                        // On rejection the server's message is shown, and confirming finishes this
                        // screen and opens the login screen.
                        new AlertDialog.Builder(AdminCenterActivity.this)
                                .setTitle("温馨提示")
                                .setMessage(ul.getMessage())
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        intent= new Intent();
                                        intent.setClass(AdminCenterActivity.this,UserloginActivity.class);
                                        finish();
                                        startActivity(intent);
                                    }
                                }).show();
                    }
                    else{
                        // Admin name and mobile share one line, separated by two spaces.
                        userinfo.setText(ul.getAdmin()+"  "+ ul.getMobile());
                        unitinfo.setText(ul.getUnit());
                    }
                }
                // Failure and finish are empty, so a network error leaves both info fields as they
                // were in the layout.
                @Override
                public void onFailed(int what, Response<String> response) {}
                @Override
                public void onFinish(int what) {}});

            // These listeners are set only inside the credential branch, so without a stored login
            // the entries stay unwired.
            ImageButton back_main = (ImageButton) findViewById(R.id.Manager_backhome);
            back_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent= new Intent();
                    intent.setClass(AdminCenterActivity.this,MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    finish();
                    startActivity(intent);
                }
            });

            LinearLayout change_paa = (LinearLayout) findViewById(R.id.manage_center_changepass);
            change_paa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent= new Intent();
                    // This screen is not finished here, so going back from password change returns
                    // to it.
                    intent.setClass(AdminCenterActivity.this,Mchangepass.class);
                    startActivity(intent);
                }
            });


            LinearLayout pushproject_button = (LinearLayout) findViewById(R.id.manage_center_pushproject);
            pushproject_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent= new Intent();
                    intent.setClass(AdminCenterActivity.this,MpushProejct.class);
                    startActivity(intent);
                }
            });

            LinearLayout Review_button = (LinearLayout) findViewById(R.id.manage_center_projectexamn);
            Review_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent= new Intent();
                    intent.setClass(AdminCenterActivity.this, MReviewlistActivity.class);
                    startActivity(intent);
                }
            });

            LinearLayout myplist_button = (LinearLayout) findViewById(R.id.manage_center_projectlist);
            myplist_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent= new Intent();
                    intent.setClass(AdminCenterActivity.this, MmyProjectlistActivity.class);
                    startActivity(intent);
                }
            });
            LinearLayout loginout_button = (LinearLayout) findViewById(R.id.manage_center_loginout);
            loginout_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes username, password and usertype. commit writes synchronously, so the
                    // cleared values are saved before the main screen starts.
                    SharedPreferences preferences = getApplication().getSharedPreferences("Userconfig", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.remove("username");
                    editor.remove("password");
                    editor.remove("usertype");
                    editor.commit();
                    Toast.makeText(AdminCenterActivity.this,"您好,您已成功退出系统！",Toast.LENGTH_SHORT).show();
                    intent= new Intent();
                    intent.setClass(AdminCenterActivity.this,MainActivity.class);
                    finish();
                    startActivity(intent);
                }
            });
        }
        else{
            // No stored credentials: the dialog's confirm finishes this screen and opens the login
            // screen.
            new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("抱歉，您的登陆信息已失效,请重新登陆！")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            intent= new Intent();
                            intent.setClass(AdminCenterActivity.this,UserloginActivity.class);
                            finish();
                            startActivity(intent);
                        }
                    }).show();
        }
    }
}
