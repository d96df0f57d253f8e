/*
 * Shows the result of a scan-based clock-in. The scanned code and an optional location come from
 * the launching intent. They are combined with the stored credentials and sent as a
 * "MobileProjectTiming" JSON command through ClientSocketAsyncTask, which is given the message
 * view and progress bar. A separate thread waits up to 20 seconds for that task; on timeout it
 * cancels the task and shows an offline message. The buttons return to Capture or MainActivity,
 * and onDestroy cancels a task that has not finished.
 */
package com.ellalio.stkj.cdslvolunteer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ellalio.stkj.slApp.ClientSocketAsyncTask;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CaptureMessageActivity extends AppCompatActivity {
    private Button bt_know,bt_back;
    private ProgressBar pb_capture;
    private TextView tv_msg;
    private Intent intent=null;
    /**
     * Kept as a field so the waiting thread and onDestroy can reach the running task.
     */
    ClientSocketAsyncTask clientThread;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_message);
        /**
         * 初始化
         */
        LoadInit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)){
            // This local Intent shadows the field of the same name.
            Intent  intent= new Intent();
            intent.setClass(CaptureMessageActivity.this,Capture.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            finish();
            startActivity(intent);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     *　界面初始化
     */
    private void LoadInit() {
        intent=getIntent();
        // mylatLng may be absent, and its presence decides the request type below.
        String code=intent.getStringExtra("code");
        String mylatLng=intent.getStringExtra("mylatLng");
        ImageButton ib = (ImageButton) findViewById(R.id.capturemsg_Backmain);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            intent=new Intent();
                intent.setClass(CaptureMessageActivity.this,Capture.class);
                finish();
                startActivity(intent);
            }
        });
        pb_capture=(ProgressBar)findViewById(R.id.capturemsg_progressBar);
        tv_msg=(TextView)findViewById(R.id.capturemsg);
        bt_know=(Button)findViewById(R.id.capturemsg_button_know);
        bt_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=new Intent();
                intent.setClass(CaptureMessageActivity.this,MainActivity.class);
                finish();
                startActivity(intent);
            }
        });

        bt_back=(Button)findViewById(R.id.capturemsg_button_back);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=new Intent();
                intent.setClass(CaptureMessageActivity.this,Capture.class);
                finish();
               startActivity(intent);
            }
        });

        SharedPreferences preferences = getApplicationContext().getSharedPreferences("Userconfig", MODE_PRIVATE);
        String user=preferences.getString("username","");
        String pass=preferences.getString("password","");
        // Type is "1" for a plain scan and "3" when a location extra came with the intent.
        String type="1";
        if(mylatLng!=null){
            type="3";
        }
        Userclock(code,user,pass,mylatLng,type);
    }

    /**
     * 发送数据到后台打卡
     */
    public void Userclock(String code,String user,String pass,String mylatLng,String type){
        // LinkedHashMap keeps insertion order, so the JSON fields appear in the order put.
        // String.valueOf turns null into "null", so a missing location is sent as Coordinate
        // "null".
        Map<String,String> fields=new LinkedHashMap<String,String>();
        fields.put("Qrcode",String.valueOf(code));
        fields.put("Idcard",String.valueOf(user));
        fields.put("Pass",String.valueOf(pass));
        fields.put("Coordinate",String.valueOf(mylatLng));
        fields.put("Type",String.valueOf(type));
        // The command name, one space, then the JSON object, e.g. MobileProjectTiming
        // {"Qrcode":"…","Idcard":"…",…}.
        String sendmsg="MobileProjectTiming "+JSON.toJSONString(fields);
         clientThread = new ClientSocketAsyncTask(tv_msg,pb_capture,sendmsg);
        clientThread.execute();
        //在后台线程等待结果,不阻塞界面
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // get blocks, which is why it runs on this extra thread; 2000 * 10 gives 20000
                    // ms.
                    clientThread.get(2000 * 10, TimeUnit.MILLISECONDS);//设置异步任务20秒超时取消
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException | CancellationException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    clientThread.cancel(true);
                    // View changes must happen on the main thread, so the offline message is
                    // posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pb_capture.setVisibility(View.GONE);
                            tv_msg.setText("亲爱的,服务离线了,过会再来吧!");
                        }
                    });
                }
            }
        }).start();
    }



    protected void onDestroy() {
        // Cancels a task that is still pending or running so it does not continue after the screen
        // is gone; a finished task is left alone.
        if (clientThread!=null&&clientThread.getStatus()!= AsyncTask.Status.FINISHED){
                clientThread.cancel(true);
        }
            super.onDestroy();
    }

}
