/*
 * Runs the volunteer registration screen: it wires the form's widgets, fills the selectors through
 * BaseData, and posts the collected values to the server's NewRegUser endpoint. Bind sets up a
 * cascade in which an area choice reloads the street list and a street choice reloads the
 * community list. Each selector's listener stores the chosen text in a field, and Reg reads those
 * fields when it builds the request. Reg checks the inputs in a fixed order and stops at the first
 * failure with a toast. Only a fully valid form is queued on the shared CallServer, and the
 * server's reply message is then shown in a dialog.
 */
package com.ellalio.stkj.cdslvolunteer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ellalio.stkj.Dialoug.DialogTool;
import com.ellalio.stkj.javabean.Getmessage;
import com.ellalio.stkj.slApp.BaseData;
import com.ellalio.stkj.slApp.CallServer;
import com.ellalio.stkj.slApp.UrlData;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

public class UserRegActivity extends AppCompatActivity {
    /**
     * These are the layout's area, street, community, education, nation and sex selectors. The
     * first three form the cascade built in Bind.
     */
    private Spinner arasp,stasp,casp,rasp,nasp,sasp;
    private Intent intent;
    private ProgressDialog pdialog;
    /**
     * These hold the selected text of each spinner. Only the onItemSelected listeners in Bind
     * assign them, so each one stays null until its spinner reports a selection, and Reg sends
     * whatever value is held at that moment. idcardtext is the exception: Reg fills it from the id
     * card field.
     */
    private String idcardtext,asptext,stasptext,casptext,rasptext,nasptext,sasptext;
    /**
     * The language, service and skill fields are not typed into. Bind makes them non-editable and
     * fills them from BaseData pickers.
     */
    private EditText lasp,sed,ked,idcard,nickname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_reg);
        initActivity();
    }
    @Override
    protected void onDestroy() {
        // Before the activity is torn down, this asks the shared request queue to cancel its
        // pending work, such as registration and street or community lookups.
        if(CallServer.getInstance()!=null){
            CallServer.getInstance().cancelAll();
        }
        super.onDestroy();
    }

    /**
     * 返回键监听
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes this screen and opens MainActivity explicitly, instead of relying
        // on the default back navigation.
        if ( keyCode== KeyEvent.KEYCODE_BACK) {
            intent = new Intent();
            intent.setClass(this, MainActivity.class);
            finish();
            startActivity(intent);
            // Returning false without calling super leaves the framework's own back handling out
            // of this path.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * 页面初始化
     * 控件定义，按钮事件监听
     */
    protected void initActivity() {
        //控件定义
        arasp = (Spinner) findViewById(R.id.Reg_areaselect);
        // All widget fields must be looked up here before Bind runs at the end of initActivity,
        // because Bind attaches listeners to them and Reg reads them later.
        stasp = (Spinner) findViewById(R.id.Reg_streetselect);
        casp = (Spinner) findViewById(R.id.Reg_communityselect);
        rasp = (Spinner) findViewById(R.id.Reg_Regeducationselect);
        nasp = (Spinner) findViewById(R.id.Reg_nationselect);
        sasp = (Spinner) findViewById(R.id.Reg_sexselect);
        sed = (EditText) findViewById(R.id.Reg_Service);
        ked = (EditText)findViewById(R.id.Reg_kills);
        idcard=(EditText)findViewById(R.id.Reg_idcard);
        lasp = (EditText)findViewById(R.id.Reg_Language);
        nickname = (EditText)findViewById(R.id.Reg_nickname);
        //返回主界面按钮监听
        ImageButton ib = (ImageButton) findViewById(R.id.Reg_Backmain);
        ib.setOnClickListener(new ImageButton.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The on-screen back button repeats the back-key behaviour, so both exits lead to
                // MainActivity.
                intent = new Intent();
                intent.setClass(UserRegActivity.this, MainActivity.class);
                finish();
                startActivity(intent);
            }
        });
        //注册按钮监听
        Button regbutton=(Button)this.findViewById(R.id.Reg_regbutton);
        regbutton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                Reg();
            }
        });
        //数据绑定
        Bind();
    }

    /**
     * 用户注册方法
     * 输入数据合法性验证
     * 将用户注册信息传给服务端，
     * 并将服务端返回参数解析后通过Dialog显示
     */
    private void Reg() {
        //姓名
        EditText name=(EditText) findViewById(R.id.Reg_name);
        // Validation is a single if/else chain. Only the first failing check shows its toast, most
        // checks also move focus to the offending field, and no request is built unless every
        // branch passes.
        String nametext=name.getText().toString().trim();
        if(TextUtils.isEmpty(nametext)){
            Toast.makeText(UserRegActivity.this,getResources().getString(R.string.Reg_name_note),Toast.LENGTH_SHORT).show();
            name.requestFocus();
        }
        else{
            //昵称
            String nicknametext=nickname.getText().toString().trim();
            if(TextUtils.isEmpty(nicknametext)){
                Toast.makeText(UserRegActivity.this,getResources().getString(R.string.Reg_nickname_note),Toast.LENGTH_SHORT).show();
                nickname.requestFocus();
            } else
            {
                //密码
                EditText password = (EditText) findViewById(R.id.Reg_password);
                String passwordtext = password.getText().toString().trim();
                //验证密码
                EditText repassword = (EditText) findViewById(R.id.Reg_repassword);
                String repasswordtext = repassword.getText().toString().trim();
                // Emptiness is tested on the trimmed text, but the 6–12 length bound is measured
                // on the raw text. For example, "  abcd  " has length 8 and passes, yet the
                // trimmed "abcd" is what gets compared and sent.
                if (TextUtils.isEmpty(passwordtext) || password.getText().length() > 12 || password.getText().length() < 6) {
                    Toast.makeText(UserRegActivity.this, getResources().getString(R.string.Reg_password_note), Toast.LENGTH_SHORT).show();
                    password.requestFocus();
                } else if (TextUtils.isEmpty(repasswordtext) || repassword.getText().length() > 12 || repassword.getText().length() < 6) {
                    Toast.makeText(UserRegActivity.this, getResources().getString(R.string.Reg_repassword_note), Toast.LENGTH_SHORT).show();
                    repassword.requestFocus();
                } else if (passwordtext.equals(repasswordtext) == false) {
                    Toast.makeText(UserRegActivity.this, getResources().getString(R.string.Reg_pass_note), Toast.LENGTH_SHORT).show();
                } else {
                    //身份证号码
                    idcardtext = idcard.getText().toString().trim();
                        //联系电话
                        EditText contact = (EditText) findViewById(R.id.Reg_contact);
                        // The id card number has no check of its own and is sent as entered, so an
                        // empty value still reaches the request. The contact number only has to be
                        // non-empty.
                        String contacttext = contact.getText().toString().trim();
                        if (TextUtils.isEmpty(contacttext)) {
                            Toast.makeText(UserRegActivity.this, getResources().getString(R.string.Reg_contact_note), Toast.LENGTH_SHORT).show();
                            contact.requestFocus();
                        }
                        else if(TextUtils.isEmpty(sed.getText())){
                            Toast.makeText(UserRegActivity.this,getResources().getString(R.string.Reg_Service_note),Toast.LENGTH_SHORT).show();
                        }else if(TextUtils.isEmpty(lasp.getText())){
                            Toast.makeText(UserRegActivity.this,getResources().getString(R.string.Reg_Language_note),Toast.LENGTH_SHORT).show();
                        }
                        else if(TextUtils.isEmpty(ked.getText())) {
                            Toast.makeText(UserRegActivity.this,getResources().getString(R.string.Reg_kills_note),Toast.LENGTH_SHORT).show();
                        } else {
                            //阅读协议勾选框
                            CheckBox ac=(CheckBox)this.findViewById(R.id.Reg_agreexieyi);
                            // The agreement checkbox is the last gate; the request is built only
                            // when it is ticked.
                            if(ac.isChecked()==false)
                            {
                                Toast.makeText(UserRegActivity.this, getResources().getString(R.string.Reg_regagree_note), Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // Typed values come from the locals gathered above, and selector
                                // values come from the fields cached by Bind's listeners.
                                final Request<String> request = NoHttp.createStringRequest(UrlData.cd_url + "webapi/userreg.asmx/NewRegUser");
                                request.add("Uname", nametext);
                                request.add("nick", nicknametext);
                                request.add("Upassword", passwordtext);
                                // Area, street and community are the cascade selections. If a
                                // spinner never fired onItemSelected, its entry here is null.
                                request.add("Uarea", asptext);
                                request.add("Ustreet", stasptext);
                                request.add("Ucommunity", casptext);
                                request.add("Uidcard", idcardtext);
                                request.add("Usex", sasptext);
                                request.add("Umobile", contacttext);
                                request.add("UNation", nasptext);
                                request.add("Ulangue", lasp.getText().toString());
                                request.add("Userviceintent",sed.getText().toString());
                                request.add("Ukills",ked.getText().toString());
                                request.add("Ueducation", rasptext);
                                // The request is queued with what value 12344, and that id is
                                // passed back to every callback below.
                                CallServer.getInstance().add(12344, request, new OnResponseListener<String>() {
                                    @Override
                                    public void onStart(int what) {
                                        // The progress dialog is stored in pdialog so that
                                        // onSucceed and onFailed can close it. Both therefore
                                        // depend on onStart having run first. The last argument
                                        // makes the dialog cancelable by the user.
                                        pdialog = ProgressDialog.show(UserRegActivity.this, getResources().getString(R.string.Dialogmessage), getResources().getString(R.string.Dialogloading), false, true);
                                    }

                                    @Override
                                    public void onSucceed(int what, Response<String> response) {
                                        pdialog.cancel();
                                        // The response body is parsed by fastjson into Getmessage.
                                        // Only its message text is used, shown as the body of the
                                        // dialog, whatever the registration outcome.
                                        Getmessage ms = JSON.parseObject(response.get().toString(), Getmessage.class);
                                        String msg = ms.getMessage();
                                        Dialog dialog = DialogTool.createNormalDialog(
                                                UserRegActivity.this,
                                                R.mipmap.ic_launcher,
                                                getResources().getString(R.string.Dialogmessage),
                                                msg,
                                                "确 定 ",
                                                new DialogInterface.OnClickListener() {

                                                    // The button's handler does nothing; pressing it
                                                    // only lets the dialog close.
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                });
                                        dialog.show();
                                    }

                                    @Override
                                    public void onFailed(int what, Response<String> response) {
                                        // On a network or server failure the progress dialog is
                                        // closed and a fixed offline notice is shown instead of a
                                        // server message.
                                        pdialog.cancel();
                                        Toast.makeText(UserRegActivity.this, "抱歉,服务离线了,我们正在努力修复,过会再来吧!", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onFinish(int what) {

                                    }
                                });
                            }
                        }
                }
            }
        }

    }

    /**
     * 注册页面下拉框数据源绑定
     * 列表项选中监听
     * 文本框数据绑定、监听
     */
    protected void Bind(){
        //协议文本框自动识别链接
        TextView agree = (TextView) findViewById(R.id.Reg_agreexieyitext);
        // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
        // agreement text into tappable links.
        agree.setAutoLinkMask(Linkify.ALL);
        //绑定下拉列表数据源
        BaseData.BindAreaSpinner(getBaseContext(),false,true,arasp);
        //区县监听
        arasp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Every area selection caches the area text, rebinds the street spinner from a
                // GetUserRegStreet request for that area, and installs a fresh street listener. A
                // new area therefore always replaces the street list.
                Request<String> request = NoHttp.createStringRequest(UrlData.cd_url + "webapi/userreg.asmx/GetUserRegStreet");
                request.add("area",arasp.getSelectedItem().toString());
                asptext=arasp.getSelectedItem().toString();
                BaseData.BindStreetSpinner(getBaseContext(), stasp,request);
                stasp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        // The community lookup sends both the current area and the current street,
                        // and it is rebuilt on each street selection.
                        Request<String> comunity_request=NoHttp.createStringRequest(UrlData.cd_url + "webapi/userreg.asmx/GetUserCommunity");
                        comunity_request.add("area",arasp.getSelectedItem().toString());
                        comunity_request.add("street",stasp.getSelectedItem().toString());
                        stasptext=stasp.getSelectedItem().toString();
                        BaseData.BindCommunitySpinner(getBaseContext(), casp, comunity_request);
                        casp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                // casptext is updated only here, so it holds the last community
                                // picked under the current street.
                                casptext=casp.getSelectedItem().toString();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //填充学历下拉列表、监听
        BaseData.BindRegeducationSpinner(getBaseContext(),rasp);
        rasp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                rasptext=rasp.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        BaseData.BindRegNationSpinner(getBaseContext(),nasp);
        nasp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                nasptext=nasp.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        BaseData.BindRegSex(getBaseContext(), sasp);
        sasp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
               sasptext=sasp.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //语言能力复选框数据绑定和监听
        lasp.setInputType(InputType.TYPE_NULL);
        // TYPE_NULL keeps the keyboard from appearing, so the language picker is the only way to
        // fill this field. Both focus and click open it, because the first tap on an EditText in
        // touch mode only gives it focus, and later taps arrive as clicks.
        lasp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The picker opens only when focus is gained (b is true), not when it is lost.
                if(b){
                    BaseData.BindRegLanguage(UserRegActivity.this,lasp);
                }
            }
        });
        lasp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseData.BindRegLanguage(UserRegActivity.this,lasp);
            }
        });
        //服务意向复选框数据绑定和监听
        sed.setInputType(InputType.TYPE_NULL);
        // The service field uses the same focus-plus-click pattern with the services picker.
        sed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    BaseData.BindRegServices(UserRegActivity.this,sed);
                }
            }
        });
        sed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseData.BindRegServices(UserRegActivity.this,sed);
            }
        });
        //服务特长复选框数据绑定和监听
        ked.setInputType(InputType.TYPE_NULL);
        // The skill field uses the same pattern with the skills picker.
        ked.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    BaseData.BindRegKills(UserRegActivity.this,ked);
                }
            }
        });
        ked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               BaseData.BindRegKills(UserRegActivity.this,ked);
            }
        });
    }
}
