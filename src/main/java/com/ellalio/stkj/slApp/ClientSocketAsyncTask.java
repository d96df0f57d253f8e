/*
 * Sends one UTF-8 message line to the check-in host and port from UrlData on a background thread
 * and shows the server's first reply line in the given TextView, or a fixed message if the
 * exchange fails. onPreExecute shows the progress bar and a waiting text, doInBackground does the
 * socket exchange, and onPostExecute hides the bar and shows the result.
 */
package com.ellalio.stkj.slApp;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ClientSocketAsyncTask extends AsyncTask<String, Integer, String>{
	private TextView msg_tv;
	private String send_msg;
	private ProgressBar msg_pbar;
	Socket socket = null;
	public ClientSocketAsyncTask(TextView tv, ProgressBar pb_capture, String sendmsg) {
		msg_tv = tv;
		send_msg = sendmsg;
		msg_pbar = pb_capture; 
	}
	@Override
	protected void onProgressUpdate(Integer... values) {
	}
	@Override
	protected String doInBackground(String... params) {
		String s = "";
		socket = new Socket();
        try {
        	//建立连接  
            socket.connect(new InetSocketAddress(UrlData.checkin_host, UrlData.checkin_port), 5000);  
            //等待回复也最多5000毫秒
            socket.setSoTimeout(5000);
            //创建输出流  
            OutputStream ou = socket.getOutputStream();  
            // The appended "\r\n" ends the message so that a server reading by lines can take it
            // as one complete line.
            ou.write((send_msg+"\r\n").getBytes("UTF-8"));  
            ou.flush();  
            //读取服务器发来的一行信息  
            BufferedReader bff = new BufferedReader(new InputStreamReader(  
                    socket.getInputStream()));  
             
            // Only the first reply line is read; if the server closes without sending one,
            // readLine gives null and the result stays "".
            String line = bff.readLine();  
            if (line != null) {  
                s = line + s;  
                Log.v("收到消息" , s);
            }  
            bff.close();  
            ou.close();  
            socket.close();  
        } catch (IOException e) {
        	// Any IOException, including a connect or a reply that takes over 5000 ms, returns
        	// this fixed message instead, and the socket is closed.
        	s = "亲爱的,暂时联系不上我们,过会再来吧！";
        	try {
        		socket.close();
        	} catch (IOException e1) {
        	}
        }
        return s;
	}
	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread after doInBackground, so the views can be changed here.
		msg_pbar.setVisibility(View.GONE);
		msg_tv.setText(result);
	}
	protected void onPreExecute() {
		msg_pbar.setVisibility(View.VISIBLE);
		msg_tv.setText("正在玩命为您连接服务器...");
	}
}
