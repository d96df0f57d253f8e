/*
 * Serves as the app's home screen, sending taps on its buttons and footer icons to other screens.
 * Most targets are opened by finishing this activity first and starting the target with the
 * reorder-to-front flag. The account and scan icons read the "Userconfig" shared preferences and
 * choose a target by the stored login fields. The register button opens an item-select dialog
 * sized by the screen width from initData, and its listener picks a registration screen by the
 * chosen label. The back key goes to a two-press exit that relies on the isExit flag and the
 * delayed message that clears it.
 */
package com.ellalio.stkj.cdslvolunteer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.ellalio.stkj.Dialoug.DialogUtil;
import com.ellalio.stkj.Dialoug.OnItemSelectedListener;

public class MainActivity extends AppCompatActivity {
    /**
     * Shared by every click handler and the registration listener, each of which overwrites it
     * before starting a screen, so it only ever holds the most recently built intent.
     */
    private Intent Main_intent;
    private ImageView account_iimage,img_wish,img_home,img_projectlist,img_capture;
    private ImageButton reg_ibutton,projectlist_ibutton,teamlist_ibutton,news_ibutton,wish_ibutton,images_ibutton;
    /**
     * Screen width in pixels, filled by initData in onCreate and passed to DialogUtil so the
     * registration dialog can size itself; it stays 0 until initData runs.
     */
    int mWidth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before any listener is attached, so mWidth is already set by the time a tap can
        // open the dialog.
        initData();
        //注册
        reg_ibutton=(ImageButton)findViewById(R.id.main_ibutton_reg);
        reg_ibutton.setOnClickListener(new View.OnClickListener() {
             @Override
            public void onClick(View v) {
                 showDialog();
            }
        });
        //活动列表
        projectlist_ibutton=(ImageButton)findViewById(R.id.main_ibutton_projectlist);
        projectlist_ibutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Main_intent = new Intent(MainActivity.this, ProjectlistActivity.class);
                // If the task already has a ProjectlistActivity, that instance is brought to the
                // front instead of a new one being stacked.
                Main_intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // finish() only marks this activity for removal, so startActivity on the next line
                // still works from it and the home screen is not left below the target.
                finish();
                startActivity(Main_intent);
            }
        });
        //账户中心
        account_iimage=(ImageView)findViewById(R.id.main_foot_account);
        account_iimage.setOnClickListener(new View.OnClickListener(){
                 @Override
                public void onClick(View v) {
                     SharedPreferences preferences = getApplicationContext().getSharedPreferences("Userconfig", Context.MODE_PRIVATE);
                     String user = preferences.getString("username", null);
                     String pass = preferences.getString("password", null);
                     String usertype = preferences.getString("usertype", null);
                     // A missing key reads as null, and any one missing sends the user to login
                     // without finishing, so this screen stays underneath the login screen.
                     if(user==null||pass==null||usertype==null){
                                Toast.makeText(MainActivity.this, "您好，请登陆系统", Toast.LENGTH_SHORT).show();
                                Main_intent = new Intent(MainActivity.this, UserloginActivity.class);
                                startActivity(Main_intent);
                     }else{
                         // Only the exact value "1" opens the user center; any other stored value,
                         // for example "2", opens the admin center.
                         if(usertype.equals("1")){
                             Main_intent = new Intent(MainActivity.this, UserCenterActivity.class);
                             finish();
                             startActivity(Main_intent);
                         }
                         else{
                             Main_intent = new Intent(MainActivity.this, AdminCenterActivity.class);
                             finish();
                             startActivity(Main_intent);
                         }

                     }
                 }
        });
        //微心愿
        wish_ibutton=(ImageButton)findViewById(R.id.main_ibutton_wish);
        wish_ibutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the web page screen on top of this one without finishing it, passing a
                // title, an address and a back code of 3 under the keys PageTile, UrlLink and
                // Backcode.
                Main_intent = new Intent(MainActivity.this,WapbrowseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("PageTile","微心愿");
                bundle.putString("UrlLink","http://www.volunteer-portal.example/wap/wishlist/list");
                bundle.putInt("Backcode", 3);
                Main_intent.putExtras(bundle);
                startActivity(Main_intent);
            }
        });
        //志愿者服务队
        teamlist_ibutton=(ImageButton)findViewById(R.id.main_ibutton_teamlist);
        teamlist_ibutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Main_intent = new Intent(MainActivity.this,TeamlistActivity.class);
                Main_intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                finish();
                startActivity(Main_intent);
            }
        });
        //风采照片
        images_ibutton=(ImageButton)findViewById(R.id.main_ibutton_images);
        images_ibutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Main_intent = new Intent(MainActivity.this,ImageslistActivity.class);
                Main_intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                finish();
                startActivity(Main_intent);
            }
        });
        //志愿新闻
        news_ibutton=(ImageButton)findViewById(R.id.main_ibutton_newslist);
        news_ibutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Main_intent = new Intent(MainActivity.this,NewslistActivity.class);
                Main_intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                finish();
                startActivity(Main_intent);
            }
        });
        //底部活动列表
        img_projectlist=(ImageView)findViewById(R.id.main_foot_projectlist);
        img_projectlist.setOnClickListener(new View.OnClickListener() {
           @Override
            public void onClick(View v) {
               Main_intent = new Intent(MainActivity.this,ProjectlistActivity.class);
               Main_intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
               finish();
               startActivity(Main_intent);
           }
        });
        //扫一扫
        img_capture=(ImageView)findViewById(R.id.main_foot_capture);
        img_capture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences preferences = getApplicationContext().getSharedPreferences("Userconfig", Context.MODE_PRIVATE);
                // The default "" makes a missing usertype count as empty. Scanning is allowed only
                // for a non-empty type other than "2": "1" opens Capture, while "2" or no login
                // shows the alert.
                String utype = preferences.getString("usertype", "");
                if(!TextUtils.isEmpty(utype)&&!utype.equals("2")){
                    Main_intent = new Intent(MainActivity.this,Capture.class);
                    Main_intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    finish();
                    startActivity(Main_intent);
                }else{
                    // The single button has a null listener, so pressing it just dismisses the
                    // alert and nothing else happens.
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("温馨提示")
                            .setMessage("抱歉，请使用志愿者个人账户登陆！")
                            .setPositiveButton("确定", null)
                            .show();
                }

            }
        });
        //微心愿
        img_wish=(ImageView)findViewById(R.id.main_foot_wish);
        img_wish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Builds the same page and extras as the wish button above, so the two entry
                // points behave the same way.
                Main_intent = new Intent(MainActivity.this,WapbrowseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("PageTile","微心愿");
                bundle.putString("UrlLink","http://www.volunteer-portal.example/wap/wishlist/list");
                bundle.putInt("Backcode", 3);
                Main_intent.putExtras(bundle);
                startActivity(Main_intent);
            }
        });

    }

    /**
     * True during the window after a first back press; while it is set, the next press exits.
     */
    boolean isExit;
    /**
     * Any message clears isExit; the only message sent is the delayed one from exit().
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches super.onKeyDown, so the default back handling is replaced by
        // the two-press logic in exit().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
    /**
     * Works out whether a back press starts or completes an exit. With a first press at 0 s and a
     * second at 1.5 s, the app exits. If the second press comes at 2.5 s, the handler has already
     * cleared the flag at 2 s, so that press only shows the toast again.
     */
    public void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // The home screen is launched before the process is killed, so the launcher is what
            // the user sees afterwards.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
    /**
     * 初始化屏幕尺寸
     */
    private void initData() {
        DisplayMetrics dm = new DisplayMetrics();
        // widthPixels is the full display width in the current orientation, so the value depends
        // on how the device was held when onCreate ran.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
    }
    /**
     * Dialog提供选择项
     */
    private void showDialog() {
        // These two labels are also the values that onRegTypeListener compares against, so
        // changing one here must be matched there.
        DialogUtil.showItemSelectDialog(MainActivity.this, mWidth, onRegTypeListener, "我要注册成为志愿者","我要成立志愿服务队伍");
    }
    private OnItemSelectedListener onRegTypeListener = new OnItemSelectedListener() {
        @Override
        public void getSelectedItem(String selectedValue) {
            // The checks are separate ifs, but the labels differ, so at most one branch runs; a
            // value matching neither does nothing.
            if(selectedValue.equals("我要注册成为志愿者")){
                Main_intent = new Intent(MainActivity.this,UserRegActivity.class);
                finish();
                startActivity(Main_intent);
            }
            if(selectedValue.equals("我要成立志愿服务队伍")){
                Main_intent = new Intent(MainActivity.this,TeamregActivity.class);
                finish();
                startActivity(Main_intent);
            }

        }
    };
}
