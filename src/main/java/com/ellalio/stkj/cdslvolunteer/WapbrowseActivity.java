/*
 * Shows a web page inside the app and adds one optional action in the header. The URL, title, a
 * routing code (Backcode) and an extra id (Other) come from the launching Intent's extras.
 * Backcode decides the header action: codes 1 and 4 post the saved credentials plus Other as a
 * project or team id and show the reply in a dialog, and code 3 loads a fixed wish page. Backcode
 * also decides which activity BackActivity returns to when the back key or back button is used.
 * The WebView is detached and destroyed in onDestroy.
 */
package com.ellalio.stkj.cdslvolunteer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ellalio.stkj.javabean.JoinTeam;
import com.ellalio.stkj.slApp.CallServer;
import com.ellalio.stkj.slApp.FastJsonTools;
import com.ellalio.stkj.slApp.UrlData;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

/**
 * Wap浏览类
 */
public class WapbrowseActivity extends AppCompatActivity {

    /**
     * Set in Loadpage and used later by the code-3 action and by onDestroy.
     */
    private WebView webView;
    private ProgressBar wap_bar;
    private TextView t_share;
    private Intent intent;
    //页面标题
    private String PageTitle;
    //决定页面按钮和返回页面的代码
    private int Backcode;
    /**
     * Other is null when the extra is missing. It is sent as projectId for code 1 and as teamid
     * for code 4.
     */
    private String Urllink, Other;
    /**
     * Read from "Userconfig" once per Loadpage, so a login saved after this screen opened is not
     * seen here.
     */
    private String user, pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wapbrowse);
        Loadpage();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        //移除并销毁webview
        if (webView != null) {
            // The WebView is removed from its parent before destroy(), so the view hierarchy no
            // longer holds the destroyed view.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
        }
        super.onDestroy();
    }

    protected void Loadpage() {
        //获取连接地址
        intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The key "PageTile" is spelled this way here, so launching code must use the same
        // spelling for the title to appear.
        PageTitle = bundle.getString("PageTile");
        Urllink = bundle.getString("UrlLink");
        Backcode = bundle.getInt("Backcode", 0);
        Other = bundle.getString("Other", null);
        //读取用户登录数据
        SharedPreferences preferences = getSharedPreferences("Userconfig", Activity.MODE_PRIVATE);
        // Both values are empty strings when no login has been saved. A join request then carries
        // empty credentials, and the server reply decides the message shown.
        user = preferences.getString("username", "");
        pass = preferences.getString("password", "");
        Log.v("链接地址:", Urllink);
        TextView pt = (TextView) findViewById(R.id.wap_title);
        pt.setText(PageTitle);
        wap_bar = (ProgressBar) findViewById(R.id.wap_progressBar);
        //设置Webview
        webView = (WebView) findViewById(R.id.wap_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.loadUrl(Urllink);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only at exactly 100, so any new load shows it again until that
                // page finishes.
                if (newProgress == 100) {
                    //网页加载完成
                    wap_bar.setVisibility(View.GONE);
                } else {
                    //加载中
                    wap_bar.setVisibility(View.VISIBLE);
                }
            }
        });

        //设置回退按钮监听
        ImageButton ib = (ImageButton) findViewById(R.id.wap_Backmain);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackActivity();
            }
        });
        t_share = (TextView) findViewById(R.id.wap_share);
        //判断该页面是否显示有按钮
        switch (Backcode) {
            case 1:
                //项目详情页按钮
                t_share.setText("我要参加");
                t_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The saved username is sent under the parameter name "idcard".
                        Request<String> request = NoHttp.createStringRequest(UrlData.cd_url + "webapi/project.asmx/JoinRecruitPublicity");
                        request.add("idcard", user);
                        request.add("pass", pass);
                        request.add("projectId", Other);
                        // 203 here and 803 for team joins are the what values that identify each
                        // request in its callbacks.
                        CallServer.getInstance().add(203, request, new OnResponseListener() {
                            @Override
                            public void onStart(int what) {

                            }

                            @Override
                            public void onSucceed(int what, Response response) {
                                JoinTeam jt = FastJsonTools.getPerson(response.get().toString(), JoinTeam.class);
                                String msg;
                                // The server message "loginfail" is replaced by a login prompt,
                                // and any other message is shown as received. The dialog's single
                                // button only dismisses it.
                                if (jt.getMessage().equals("loginfail")) {
                                    msg = "抱歉，请先登陆系统！";
                                } else {
                                    msg = jt.getMessage().toString();
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(WapbrowseActivity.this);
                                builder.setMessage(msg);
                                builder.setTitle(getResources().getString(R.string.Dialogmessage));
                                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                builder.create().show();
                            }

                            @Override
                            public void onFailed(int what, Response response) {
                                Toast.makeText(WapbrowseActivity.this, "抱歉,服务离线了,我们正在努力修复,过会再来吧!", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onFinish(int what) {
                            }
                        });
                    }
                });
                break;
            case 3:
                //我有心愿款按钮
                t_share.setText("我有心愿");
                t_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //打开我的心愿链接
                        webView.loadUrl("http://www.volunteer-site.example/wap/wishlist/mywish");
                    }
                });
                break;
            case 4:
                //团队详情页按钮
                t_share.setText("我要加入");
                t_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Request<String> request = NoHttp.createStringRequest(UrlData.cd_url + "webapi/team.asmx/UserJoinTeam");
                        request.add("idcard", user);
                        request.add("pass", pass);
                        request.add("teamid", Other);
                        // Same flow as the project join above, but with the team endpoint and
                        // Other sent as teamid.
                        CallServer.getInstance().add(803, request, new OnResponseListener() {
                            @Override
                            public void onStart(int what) {

                            }

                            @Override
                            public void onSucceed(int what, Response response) {
                                JoinTeam jt = FastJsonTools.getPerson(response.get().toString(), JoinTeam.class);
                                String msg;
                                if (jt.getMessage().equals("loginfail")) {
                                    msg = "抱歉，请先登陆系统！";
                                } else {
                                    msg = jt.getMessage().toString();
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(WapbrowseActivity.this);
                                builder.setMessage(msg);
                                builder.setTitle(getResources().getString(R.string.Dialogmessage));
                                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                builder.create().show();
                            }

                            @Override
                            public void onFailed(int what, Response response) {
                                Toast.makeText(WapbrowseActivity.this, "抱歉,服务离线了,我们正在努力修复,过会再来吧!", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onFinish(int what) {
                            }
                        });
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 处理物理按键返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key and the on-screen back button share BackActivity. Returning false reports
        // the key as unhandled after this screen has been finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BackActivity();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 返回上一层处理
     */
    private void BackActivity() {
        // Maps Backcode to the screen to return to. Codes 2 and 11 both open UserCenterActivity,
        // codes 9 and 10 both open MmyProjectlistActivity, and code 5 or any unlisted value falls
        // to MainActivity. For example, Backcode 7 opens NewslistActivity.
        switch (Backcode) {
            case 1:
                intent = new Intent(this, ProjectlistActivity.class);
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target forward
                // instead of creating a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
            case 2:
                intent = new Intent(this, UserCenterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
            case 3:
                intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
            case 4:
                intent = new Intent(this, TeamlistActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
            case 6:
                intent = new Intent(this, ImageslistActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
            case 7:
                intent = new Intent(this, NewslistActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
            case 8:
                //管理员点评项目列表
                intent = new Intent(this, MReviewlistActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
            case 9:
                //管理员查看发起项目列表
                intent = new Intent(this, MmyProjectlistActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
            case 10:
                //管理员查看发起项目列表
                intent = new Intent(this, MmyProjectlistActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
            case 11:
                //返回个人中心
                intent = new Intent(this, UserCenterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
            default:
                intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
        }
        // 关闭当前页面并打开上一层页面
        finish();
        // finish() only schedules the close, so this start still runs and the browse page does not
        // stay on the back stack.
        startActivity(intent);
    }
}
