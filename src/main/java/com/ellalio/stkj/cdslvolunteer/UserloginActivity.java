/*
 * Shows the login form and signs the user in against the server. Both fields are trimmed and must
 * be non-empty before a request goes out. The username and password are posted to the UserLogin
 * endpoint through the shared CallServer queue, and the JSON reply is parsed into GetUserLogin. On
 * success, the account fields from the reply are saved to the private "Userconfig" preferences,
 * and the user is sent to UserCenterActivity or AdminCenterActivity. Every way out of this screen
 * (back key, back button, register link, successful login) finishes it before starting the next
 * activity, so the login form does not stay on the back stack.
 */
package com.ellalio.stkj.cdslvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ellalio.stkj.javabean.GetUserLogin;
import com.ellalio.stkj.slApp.CallServer;
import com.ellalio.stkj.slApp.FastJsonTools;
import com.ellalio.stkj.slApp.UrlData;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

// 用户登录控制类
public class UserloginActivity extends AppCompatActivity {
    /**
     * Shared by onKeyDown, the register listener and the login callback, and each assigns a fresh
     * Intent before use. The back-button listener declares its own local instead.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userlogin);
        // Must follow setContentView, because initActivity looks up views from the inflated
        // layout.
        initActivity();
    }

    // 按下返回键回到MainActivity 类
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reopens MainActivity instead of popping the stack. Returning false reports
        // the key as unhandled, after this screen has already been finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 从当前页面打开MainActivity
            intent = new Intent();
            intent.setClass(UserloginActivity.this, MainActivity.class);
            // finish() only schedules the close, so the startActivity call after it still launches
            // MainActivity.
            UserloginActivity.this.finish();
            UserloginActivity.this.startActivity(intent);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //初始化设置
    protected void initActivity() {
        //设置回退按钮监听
        ImageButton ib = (ImageButton) findViewById(R.id.Login_Backmain);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 从当前页面打开MainActivity
                Intent intent = new Intent();
                intent.setClass(UserloginActivity.this, MainActivity.class);
                UserloginActivity.this.finish();
                UserloginActivity.this.startActivity(intent);
            }
        });
        //设置注册按钮监听
        TextView treg = (TextView) findViewById(R.id.Login_reg);
        treg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 从当前页面打开UserRegActivity
                intent = new Intent();
                intent.setClass(UserloginActivity.this, UserRegActivity.class);
                UserloginActivity.this.finish();
                UserloginActivity.this.startActivity(intent);
            }
        });
        //设置忘记密码监听
        TextView passtv = (TextView) findViewById(R.id.Login_forget);
        passtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        passtv.setText("");
        //设置登录按钮监听
        Button loginbt = (Button) findViewById(R.id.Login_button);
        loginbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用登录方法
                myUserLogin();
            }
        });
    }

    //用户登录
    public void myUserLogin() {
        //获取用户输入数据
        EditText e_user = (EditText) findViewById(R.id.Login_username);
        EditText e_pass = (EditText) findViewById(R.id.Login_password);

        // Trimming means input of only spaces counts as empty and is rejected below.
        String user = e_user.getText().toString().trim();
        String pass = e_pass.getText().toString().trim();

        // The username is checked first, and focus moves to the first empty field. The request is
        // sent only when both fields have text.
        if (TextUtils.isEmpty(user)) {
            Toast.makeText(this, getResources().getString(R.string.Login_nouser), Toast.LENGTH_SHORT).show();
            e_user.requestFocus();
            return;
        } else if (TextUtils.isEmpty(pass)) {
            Toast.makeText(this, getResources().getString(R.string.Login_nopass), Toast.LENGTH_SHORT).show();
            e_pass.requestFocus();
            return;
        } else {
            //调用http请求
            Request<String> request = NoHttp.createStringRequest(UrlData.cd_url + "slapi/user.asmx/UserLogin");
            request.add("user", user);
            request.add("pass", pass);
            // 301 is the what value handed back to each callback of this listener.
            CallServer.getInstance().add(301, request, new OnResponseListener() {
                @Override
                public void onStart(int what) {

                }

                @Override
                public void onSucceed(int what, Response response) {
                    //使用FastJson解析返回结果
                    GetUserLogin ul = FastJsonTools.getPerson(response.get().toString(), GetUserLogin.class);
                    // Only the exact string "false" counts as a failure. Any other value of the
                    // request field takes the success branch.
                    if (ul.getRequest().toString().equals("false")) {
                        //执行返回信息
                        Toast.makeText(UserloginActivity.this, ul.getMessage().toString(), Toast.LENGTH_SHORT).show();
                    } else {
                        //提示信息
                        Toast.makeText(UserloginActivity.this, ul.getMessage().toString(), Toast.LENGTH_SHORT).show();
                        //保存用户账户密码
                        SharedPreferences preferences = getSharedPreferences("Userconfig", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("username", ul.getUser().toString());
                        editor.putString("password", ul.getPass().toString());
                        editor.putString("ident", ul.getUserid());
                        editor.putString("usertype", ul.getUsertype().toString());
                        // commit() writes synchronously, so the values are on disk before the
                        // activity switch below.
                        editor.commit();
                        //判断账号类型
                        if (ul.getUsertype().equals("1")) {
                            //普通用户进入个人中心
                            intent = new Intent();
                            intent.setClass(UserloginActivity.this, UserCenterActivity.class);
                            UserloginActivity.this.finish();
                            UserloginActivity.this.startActivity(intent);
                        } else {
                            //其他用户进入管理中心
                            intent = new Intent();
                            intent.setClass(UserloginActivity.this, AdminCenterActivity.class);
                            UserloginActivity.this.finish();
                            UserloginActivity.this.startActivity(intent);
                        }
                    }
                }

                @Override
                public void onFailed(int what, Response response) {
                    // On a network or server failure only a long toast is shown, and the user
                    // stays on the form to try again.
                    Toast.makeText(UserloginActivity.this, "抱歉,服务离线了,我们正在努力修复,过会再来吧!", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFinish(int what) {
                }
            });
        }
    }
}
