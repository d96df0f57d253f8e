/*
 * Lets a back-office user change their password. Both the back key and the back button return to
 * AdminCenterActivity with the reorder-to-front flag. The change button calls myChangePass, which
 * checks the two input fields and then sends the stored username, the stored current password and
 * the new password to a server endpoint through the CallServer queue. On a successful reply it
 * replaces the stored password with the one the server returns.
 */
package com.ellalio.stkj.cdslvolunteer;

import android.content.Context;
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

import com.ellalio.stkj.javabean.AdminChangePass;
import com.ellalio.stkj.slApp.CallServer;
import com.ellalio.stkj.slApp.FastJsonTools;
import com.ellalio.stkj.slApp.UrlData;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

/**
 *后台用户修改密码
 */

public class Mchangepass extends AppCompatActivity {
    /**
     * Reused by the back key and the back button, each of which builds a fresh intent into it
     * before navigating.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mchangepass);
        initActivity();
    }
    /**
     * Back is consumed here and sent to the admin center rather than to the previous screen in the
     * stack.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
             intent = new Intent();
            intent.setClass(Mchangepass.this, AdminCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            finish();
            startActivity(intent);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    protected void initActivity(){
        //返回主界面
        ImageButton ib=(ImageButton)findViewById(R.id.M_Changepass_Backmain);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent();
                intent.setClass(Mchangepass.this, AdminCenterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                finish();
                startActivity(intent);
            }
        });
        //修改密码
        Button changebt=(Button)findViewById(R.id.m_changepass_button);
        changebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myChangePass();
            }
        });
    }
    /**
     * Reads the login details from "Userconfig", using "" for missing keys. The checks run in a
     * fixed order: new password present, confirmation present, then both equal. The first failure
     * shows a toast, focuses the relevant field and returns before any request is built.
     */
    public void myChangePass() {
        SharedPreferences preferences = getSharedPreferences("Userconfig", Context.MODE_PRIVATE);
        String user = preferences.getString("username", "");
        String nowpass = preferences.getString("password", "");
        EditText e_pass=(EditText)findViewById(R.id.m_Changepass_password);
        EditText e_repass=(EditText)findViewById(R.id.m_Changepass_repassword);
        // Trimming means "  abc " and "abc" count as equal, and only the trimmed text is sent.
        final String pass = e_pass.getText().toString().trim();
        String repass = e_repass.getText().toString().trim();
        if (TextUtils.isEmpty(pass)) {
            Toast.makeText(this, getResources().getString(R.string.Reg_password_note),
                    Toast.LENGTH_SHORT).show();
            e_pass.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(repass)) {
            Toast.makeText(this, getResources().getString(R.string.Reg_repassword_note),
                    Toast.LENGTH_SHORT).show();
            e_repass.requestFocus();
            return;
        }
        // The comparison is exact and case-sensitive on the trimmed strings.
        if (!repass.equals(pass))  {
            Toast.makeText(this, getResources().getString(R.string.Reg_pass_note),
                    Toast.LENGTH_SHORT).show();
            e_repass.requestFocus();
            return;
        }
        Request<String> request = NoHttp.createStringRequest(UrlData.cd_url+"webapi/manage.asmx/UserChangePass");
        request.add("user", user);
        // The old password comes from storage, not from user input; the form only asks for the new
        // one.
        request.add("oldpass", nowpass);
        request.add("newpass", pass);
        // 2010 is the what value handed back to each callback below; the reply arrives
        // asynchronously after myChangePass has returned.
        CallServer.getInstance().add(2010, request, new OnResponseListener() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response response) {
                // The response body is parsed as JSON into AdminChangePass, whose request field
                // holds the result and whose message field holds the text to show.
                AdminChangePass ul = FastJsonTools.getPerson(response.get().toString(), AdminChangePass.class);
                // Only the string "false" counts as a rejection; any other value is treated as
                // success. Both paths show the server's message.
                if(ul.getRequest().toString().equals("false")){
                    Toast.makeText(Mchangepass.this, ul.getMessage().toString(), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(Mchangepass.this, ul.getMessage().toString(), Toast.LENGTH_SHORT).show();
                    SharedPreferences preferences = getSharedPreferences("Userconfig", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor=preferences.edit();
                    // Stores the server's dynamicpass, not the typed password, so the next change
                    // request sends that value as oldpass; commit() writes to storage
                    // synchronously.
                    editor.putString("password",ul.getDynamicpass());
                    editor.commit();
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
