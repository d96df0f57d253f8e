/*
 * Shows a user-center screen that first asks the server whether the saved credentials are still
 * valid, and only then wires up the profile buttons and loads the user's details. The "Userconfig"
 * shared preferences supply the user and pass fields, which both requests and the web-page links
 * reuse. onCreate calls userisloingtrue, which sets up footer navigation right away and sends the
 * login check. Its success callback either sends the user to the login screen or calls
 * initActivity, which hooks up the remaining buttons and requests profile data. Logging out
 * removes the stored keys and returns to the main screen.
 */
package com.ellalio.stkj.cdslvolunteer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ellalio.stkj.Dialoug.DialogTool;
import com.ellalio.stkj.javabean.UserInfo;
import com.ellalio.stkj.javabean.UserIsLogin;
import com.ellalio.stkj.slApp.CallServer;
import com.ellalio.stkj.slApp.FastJsonTools;
import com.ellalio.stkj.slApp.UrlData;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

public class UserCenterActivity extends AppCompatActivity {

    /**
     * Shared by most click handlers; each handler overwrites it just before starting the next
     * screen, so its value only matters inside the handler that set it.
     */
    private Intent intent;
    private ImageButton Ibutton_changepass;
    private ImageView iButton_pj, iButton_projectlist, iButton_teamlist;
    private TextView T_name, T_mobile;
    /**
     * Filled in userisloingtrue before either request is sent, then read later by initActivity's
     * links and profile request; both are "" when nothing is stored.
     */
    private String user, pass;
    private ImageView img_home, img_projectlist, img_capture, img_wish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);

        // All setup goes through here, but the profile buttons get listeners only after the server
        // confirms the login, so tapping them earlier does nothing.
        userisloingtrue();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, super.onKeyDown is not called, so default handling is skipped; finish plus
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running MainActivity forward instead of
        // stacking another copy.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            intent = new Intent();
            intent.setClass(UserCenterActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            finish();
            startActivity(intent);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void userisloingtrue() {
        //主界面跳转
        img_home = (ImageView)findViewById(R.id.ucenter_foot_home);
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent();
                intent.setClass(UserCenterActivity.this,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                finish();
                startActivity(intent);
            }
        });
        //项目列表跳转
        img_projectlist = (ImageView)findViewById(R.id.ucenter_foot_projectlist);
        // Like the home button, this closes the user center before showing the project list, so
        // back from there does not return here.
        img_projectlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(UserCenterActivity.this,ProjectlistActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                finish();
                startActivity(intent);
            }
        });
        //签到
        img_capture = (ImageView)findViewById(R.id.ucenter_foot_capture);
        img_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences read = getApplicationContext().getSharedPreferences("Userconfig", Context.MODE_PRIVATE);
                String utype = read.getString("usertype", "");//取出上次登陆的用户类型参数
                // Check-in requires a stored user type that is neither empty nor "2". For example,
                // "1" opens Capture, while "" (never logged in or logged out) and "2" both show
                // the dialog.
                if (!TextUtils.isEmpty(utype) && !utype.equals("2"))  {
                    intent = new Intent(UserCenterActivity.this,Capture.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    finish();
                    startActivity(intent);
                } else {
                    // The null listener on the positive button means tapping it only dismisses the
                    // dialog; the screen stays as it is.
                    new AlertDialog.Builder(UserCenterActivity.this).setTitle("温馨提示").setMessage("抱歉，请使用志愿者个人账户登陆！").setPositiveButton("确定", null).show();
                }
            }
        });
        //微心愿
        img_wish = (ImageView)findViewById(R.id.ucenter_foot_wish);
        img_wish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other footer buttons, this one does not finish the activity, so back
                // from the web page returns to the user center.
                intent = new Intent(UserCenterActivity.this, WapbrowseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("PageTile", "微心愿");
                bundle.putString("UrlLink", "http://portal.example/wap/wishlist/list");
                bundle.putInt("Backcode",11);
                intent.putExtras(bundle);
                UserCenterActivity.this.startActivity(intent);
            }
        });

        // The header back button repeats the hardware back behaviour, except that it uses a local
        // Intent instead of the shared field.
        ImageButton ib = (ImageButton) findViewById(R.id.UserCenter_Backmain);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserCenterActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                finish();
                UserCenterActivity.this.startActivity(intent);
            }
        });

        T_name = (TextView) findViewById(R.id.Usercenter_name);
        T_mobile = (TextView) findViewById(R.id.Usercenter_mobile);

        // Read once here and never reloaded, so the values stay fixed for this activity's lifetime
        // even if the preferences change later.
        SharedPreferences read = getSharedPreferences("Userconfig", Context.MODE_PRIVATE);
        user = read.getString("username", "");//取出上次的用户名
        pass = read.getString("password", "");//取出上次的登陆参数

        // The login check sends the stored username as idcard and the stored password as
        // Dynamicpass.
        Request<String> request = NoHttp.createStringRequest(UrlData.cd_url+"/webapi/user.asmx/UserIsLogin");
        request.add("idcard", user);
        request.add("Dynamicpass", pass);
        CallServer.getInstance()
                .add(302, request, new OnResponseListener() {
                    @Override
                    public void onStart(int 	what) {

                    }
                    @Override
                    public void onSucceed(int 	what,
                                          Response response) {
                        // The body is parsed with fastjson into UserIsLogin, and only its result
                        // string decides what happens next.
                        UserIsLogin ul = JSON.parseObject(response.get().toString(), UserIsLogin.class);
                        // Only the exact string "false" counts as expired; any other result value
                        // falls through to initActivity.
                        if (ul.getResult().equals("false")) {
                            Dialog alertDialog = DialogTool.createNormalDialog(UserCenterActivity.this, R.mipmap.ic_launcher, getResources().getString(R.string.Dialogmessage), "抱歉您的登陆信息已失效，请重新登陆", "确定", new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Confirming the dialog closes this screen and opens
                                            // the login screen, so back from login does not return
                                            // to the user center.
                                            intent = new Intent(UserCenterActivity.this,UserloginActivity.class);
                                            UserCenterActivity.this.finish();
                                            UserCenterActivity.this.startActivity(intent);
                                        }
                                    }
                            );
                            alertDialog.show();
                        } else {
                            initActivity();
                        }
                    }

                    @Override
                    public void onFailed(int 	what,
                                         Response response) {

                    }

                    @Override
                    public void onFinish(int 	what) {

                    }
                });
    }

    /**
     * Called only from the successful login check, so everything wired here assumes the stored
     * credentials were accepted.
     */
    public void initActivity(){
        iButton_pj = (ImageView) findViewById(R.id.userCenter_mypj_button);
        iButton_pj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入我的评价
                intent = new Intent(UserCenterActivity.this,WapbrowseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("PageTile","他们对我的的评价");
                // Uri.encode escapes reserved characters before the values go into the query
                // string; for example, "a b&c" becomes "a%20b%26c", so an & inside a value cannot
                // start a new parameter.
                bundle.putString("UrlLink", "http://mobile.example/myrate.html?u=" + Uri.encode(user) + "&p=" + Uri.encode(pass));
                // All three profile links share the title, link and Backcode 2 pattern and differ
                // only in page title and path.
                bundle.putInt("Backcode", 2);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        iButton_projectlist = (ImageView) findViewById(R.id.userCenter_myprojectlist_button);
        iButton_projectlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入我的项目
                intent = new Intent(UserCenterActivity.this,WapbrowseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("PageTile","我的项目");
                bundle.putString("UrlLink", "http://mobile.example/myproject.html?u=" + Uri.encode(user) + "&p=" + Uri.encode(pass));
                bundle.putInt("Backcode", 2);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        iButton_teamlist = (ImageView) findViewById(R.id.userCenter_myteamlist_button);
        iButton_teamlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入我的队伍
                intent = new Intent(UserCenterActivity.this,WapbrowseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("PageTile","我的队伍");
                bundle.putString("UrlLink", "http://mobile.example/myteam.html?u=" + Uri.encode(user) + "&p=" + Uri.encode(pass));
                bundle.putInt("Backcode", 2);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        /**
         * 修改密码
         */
        Ibutton_changepass = (ImageButton) findViewById(R.id.Usercenter_changepass);
        Ibutton_changepass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent();
                intent.setClass(UserCenterActivity.this, ChangepassActivity.class);
                // Changing the password finishes this screen first and uses no reorder flag, so
                // ChangepassActivity opens as a fresh entry.
                UserCenterActivity.this.finish();
                startActivity(intent);
            }
        });

        //显示用户个人信息
        Request<String> request = NoHttp.createStringRequest(UrlData.cd_url+"webapi/user.asmx/UserInfo");
        // The profile request sends the same stored values as the login check, but under the names
        // username and password, and is queued under what code 303.
        request.add("username", user);
        request.add("password", pass);
        CallServer.getInstance()
                .add(303, request, new OnResponseListener() {
                    @Override
                    public void onStart(int 	what) {

                    }
                    @Override
                    public void onSucceed(int 	what,
                                          Response response) {
                        try {
                            // A literal "{}" body is treated as no data: the name and mobile
                            // labels keep their layout text and the profile row gets no click
                            // listener.
                            if (!response.get().toString().equals("{}")) {
                                // If the body cannot be converted into UserInfo, or a getter below
                                // returns null and toString throws, control goes to the catch and
                                // shows a toast.
                                final UserInfo ui = FastJsonTools.getPerson(response.get().toString(), UserInfo.class);
                                T_name.setText(ui.getName().toString());
                                T_mobile.setText("手机:" + ui.getMobile().toString());
                                LinearLayout touser = (LinearLayout) findViewById(R.id.Usercenter_Touserinfo);
                                // The listener captures the final ui, so the detail screen
                                // receives the values from this response, even if it is opened
                                // long after.
                                touser.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // These getter calls run later, when the row is tapped, so
                                        // they are outside the try block above.
                                        intent = new Intent(UserCenterActivity.this, UserinfoActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("community", ui.getCommunity().toString());
                                        // The key includes the parentheses exactly as written, so
                                        // whatever reads this extra has to use the same string.
                                        bundle.putString("Districtandcounty()", ui.getDistrictandcounty().toString());
                                        bundle.putString("education", ui.getEducation().toString());
                                        bundle.putString("email", ui.getEmail().toString());
                                        bundle.putString("idcard", ui.getIdcard().toString());
                                        // Several keys differ from their getters: skills comes
                                        // from getKnowledges and service from getServiceintent.
                                        bundle.putString("skills", ui.getKnowledges().toString());
                                        bundle.putString("language", ui.getLanguage().toString());
                                        bundle.putString("mobile", ui.getMobile().toString());
                                        bundle.putString("name", ui.getName().toString());
                                        bundle.putString("nation", ui.getNation().toString());
                                        bundle.putString("qq", ui.getQQ().toString());
                                        bundle.putString("service", ui.getServiceintent().toString());
                                        bundle.putString("sex", ui.getSex().toString());
                                        bundle.putString("telphone", ui.getTelphone().toString());
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            Toast.makeText(UserCenterActivity.this,"抱歉,读取您的个人信息失败,请稍后重试!", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailed(int 	what,
                                         Response response) {
                    }

                    @Override
                    public void onFinish(int 	what) {

                    }
                });

        /**
         * 退出当前账号，清除登陆信息
         */
        Button loginout = (Button) findViewById(R.id.Usercenter_logoutbutton);
        // Logout shows the saved-logout message, clears the stored login, and returns to the main
        // screen.
        loginout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(UserCenterActivity.this, getResources().getString(R.string.msg_saveloginout), Toast.LENGTH_SHORT).show();
                SharedPreferences settings = getSharedPreferences("Userconfig", Context.MODE_PRIVATE);
                //清除用户登陆信息
                SharedPreferences.Editor editor = settings.edit();
                // Removing all three keys means a later check-in tap sees an empty usertype, and a
                // later login check sends empty strings.
                editor.remove("username");
                editor.remove("password");
                editor.remove("usertype");
                // commit writes to disk before returning, so the cleared values are in place
                // before MainActivity starts.
                editor.commit();
                intent = new Intent();
                intent.setClass(UserCenterActivity.this, MainActivity.class);
                // Unlike the other paths to MainActivity, this intent has no reorder flag.
                UserCenterActivity.this.finish();
                UserCenterActivity.this.startActivity(intent);
            }
        });
    }
}
