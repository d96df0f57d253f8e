/*
 * Lets a logged-in user set a new password. The back key and back button return to
 * UserCenterActivity, and the change button runs myChangePass. That method checks that both fields
 * are filled and match. It then posts the stored username, stored current password and new
 * password to the UserChangePassword web API. On success the stored username and password are
 * removed and the user returns to the user center; on rejection or network failure a toast is
 * shown and the screen stays.
 */
package com.ellalio.stkj.cdslvolunteer;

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
import android.widget.Toast;

import com.ellalio.stkj.javabean.UserChangePassword;
import com.ellalio.stkj.slApp.CallServer;
import com.ellalio.stkj.slApp.FastJsonTools;
import com.ellalio.stkj.slApp.UrlData;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

public class ChangepassActivity extends AppCompatActivity {
    /**
     * Shared by the navigation handlers; each assigns a fresh Intent before use.
     */
    private Intent intent=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepass);
        initActivity();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)){
            intent=new Intent();
            intent.setClass(ChangepassActivity.this,UserCenterActivity.class);
            // Brings an existing UserCenterActivity forward instead of creating another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            finish();
            startActivity(intent);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }



    /**
     * 初始化界面
     */
    protected void initActivity(){
        ImageButton ib = (ImageButton) findViewById(R.id.Changepass_Backmain);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            intent=new Intent();
                intent.setClass(ChangepassActivity.this,UserCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            finish();
            startActivity(intent);
            }
        });
        Button changebt = (Button) findViewById(R.id.changepass_button);
        changebt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myChangePass();
            }
        });
    }


    /**
     * Checks run in order: empty new password, empty confirmation, mismatch. The first failure
     * shows its toast, focuses the field and sends nothing.
     */
    public void myChangePass() {
        SharedPreferences preferences = getSharedPreferences("Userconfig", MODE_PRIVATE);
        String user=preferences.getString("username","");
        // The stored login password is sent as the current password, under the field name
        // "Dynamicpass".
        String nowpass=preferences.getString("password","");
        EditText e_pass = (EditText) findViewById(R.id.Changepass_password);//取新密码
        EditText e_repass = (EditText) findViewById(R.id.Changepass_repassword);//取确认密码
        // Trimming means "   " counts as empty and " abc" matches "abc".
        String pass = e_pass.getText().toString().trim();
        String repass = e_repass.getText().toString().trim();
        if (TextUtils.isEmpty(pass)) {
            Toast.makeText(this, getResources().getString(R.string.Reg_password_note), Toast.LENGTH_SHORT).show();
            e_pass.requestFocus();
        }
        else if(TextUtils.isEmpty(repass)){
            Toast.makeText(this, getResources().getString(R.string.Reg_repassword_note), Toast.LENGTH_SHORT).show();
            e_repass.requestFocus();
        }
        else if(!repass.equals(pass)){
            Toast.makeText(this, getResources().getString(R.string.Reg_pass_note), Toast.LENGTH_SHORT).show();
            e_repass.requestFocus();
        }
        else{
            Request<String> request = NoHttp.createStringRequest(UrlData.cd_url+"webapi/user.asmx/UserChangePassword");
            request.add("idcard", user);
            request.add("Dynamicpass", nowpass);
            request.add("newpassword", pass);
            // 310 is the what code handed back to the listener callbacks.
            CallServer.getInstance().add(310, request, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {
                }
                @Override
                public void onSucceed(int what, Response<String> response) {
                    UserChangePassword ul= FastJsonTools.getPerson(response.get().toString(),UserChangePassword.class);
                    // A result of "false" marks a rejection; the server's message is shown in both
                    // cases.
                    if(ul.getResult().toString().equals("false")){
                        Toast.makeText(ChangepassActivity.this,ul.getMessage().toString(),Toast.LENGTH_SHORT).show();
                    }
                    else{
                        Toast.makeText(ChangepassActivity.this,ul.getMessage().toString(),Toast.LENGTH_SHORT).show();
                        //清空数据
                        SharedPreferences preferences1 = getSharedPreferences("Userconfig", MODE_PRIVATE);
                        // Only username and password are removed, not usertype, so the user must
                        // log in again with the new password.
                        SharedPreferences.Editor editor = preferences1.edit();
                        editor.remove("username");
                        editor.remove("password");
                        editor.commit();
                        //返回我的
                        intent=new Intent();
                        intent.setClass(ChangepassActivity.this,UserCenterActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        finish();
                        startActivity(intent);
                    }
                }
                @Override
                public void onFailed(int what, Response<String> response) {
                    // A network failure only shows this toast, and the entered values stay in
                    // place.
                    Toast.makeText(ChangepassActivity.this, "抱歉,服务离线了,我们正在努力修复,过会再来吧!", Toast.LENGTH_LONG).show();
                }
                @Override
                public void onFinish(int what) {}});
        }
    }
}
