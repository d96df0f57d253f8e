/*
 * Collects the details of a volunteer project on one screen, checks them in a fixed order and
 * submits them to a web service. loadpage binds the views and registers listeners that keep shared
 * state in fields: the two spinner selections in projecttypeValue and asptext, the map result in
 * Mappoint, Address and district through onActivityResult, and the picked times in beginarrive and
 * endarrive plus the two time fields. When the submit button is tapped, pushproject reads that
 * state, stops at the first invalid input with a toast, then sends the form with the saved user
 * name and password and shows the server's message in a dialog. The back key and the back image
 * button both finish this screen and bring AdminCenterActivity to the front.
 */
package com.ellalio.stkj.cdslvolunteer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ellalio.stkj.Dialoug.DialogTool;
import com.ellalio.stkj.javabean.DateTimeArrive;
import com.ellalio.stkj.javabean.GetProjectrelease;
import com.ellalio.stkj.slApp.BaseData;
import com.ellalio.stkj.slApp.CallServer;
import com.ellalio.stkj.slApp.UrlData;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MpushProejct extends AppCompatActivity {

    /**
     * Reused by both back handlers to build the navigation to AdminCenterActivity.
     */
    private Intent intent;
    private Spinner projectype_sp; //项目类型选择器
    /**
     * Set by the type spinner listener; pushproject turns it into the numeric type code sent to
     * the server.
     */
    private String projecttypeValue;  //项目类型值
    /**
     * Written by the start-time picker's OK button with a zero-based month as DatePicker reports
     * it, and read back to reopen the picker at the last chosen value.
     */
    private DateTimeArrive beginarrive; //项目开展时间
    /**
     * Same role as beginarrive, for the sign-up deadline picker.
     */
    private DateTimeArrive endarrive;  //报名截止时间
    /**
     * Last text chosen in the area spinner, sent unchecked as the area parameter.
     */
    private String asptext;  //区域选择值
    private EditText T_mappoint; //坐标点
    /**
     * Coordinates returned by the map screen; the T_mappoint view only shows placeholder text, so
     * pushproject validates this field rather than that view.
     */
    private String Mappoint; //坐标点
    /**
     * Address and district also come from the map result; they fill address_ed and select the area
     * spinner item.
     */
    private String Address;  //所在地址
    private String district;  //所在区县市
    private EditText projectname_ed;  //项目名称
    private EditText contact_ed;  //项目联系人
    private EditText tel_ed;  //项目联系人电话
    private EditText num_ed; //需求人数
    private EditText classfile_ed; //服务类别
    private EditText address_ed; //服务地址
    private EditText tcontent_ed; //服务内容
    private EditText requirement_ed; //项目需求说明
    private EditText whenlong_ed; //服务时长
    private Spinner arasp ;//服务区域
    /**
     * Assigned in loadpage_picktimeanddata, not loadpage; pushproject reads its text as the
     * deadline.
     */
    private EditText endtime; //报名截止时间
    /**
     * Also assigned in loadpage_picktimeanddata; holds the start time as text produced by its
     * picker.
     */
    private EditText beginText;  //项目开展时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before loadpage, because every findViewById call there
        // depends on it.
        setContentView(R.layout.activity_mpush_proejct);

        loadpage();
    }

    /**
     * 设置物理按键监听，返回键返回管理中心
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here instead of by super, so the default back behaviour is
        // replaced by going to the admin center; returning false ends the handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            intent = new Intent();
            intent.setClass(MpushProejct.this,AdminCenterActivity.class);
            // With this flag an AdminCenterActivity already in the task is moved to the front
            // rather than a second one being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            finish();
            startActivity(intent);
            return false;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /*
    初始化界面控件
     */
    private void loadpage(){
        // These two views must be bound before loadpage_picktimeanddata, which attaches listeners
        // to them.
        projectype_sp=(Spinner)findViewById(R.id.mpush_typespinner);
        T_mappoint=(EditText) findViewById(R.id.mpush_mappoint);
        // Besides attaching listeners, this call assigns beginText, endtime and arasp, which
        // pushproject later reads.
        loadpage_picktimeanddata();  //加载下拉选择框和时间选择器

        projectname_ed=(EditText) findViewById(R.id.mpush_projectname); //项目名称
        contact_ed=(EditText) findViewById(R.id.mpush_contact);  //填写联系人
        tel_ed=(EditText) findViewById(R.id.mpush_mobile);  //填写电话
        num_ed=(EditText) findViewById(R.id.mpush_num);  //需求人数
        classfile_ed=(EditText) findViewById(R.id.mpush_classfile);  //服务类别
        address_ed=(EditText) findViewById(R.id.mpush_address);  //服务地址
        tcontent_ed=(EditText) findViewById(R.id.mpush_tcontent);  //服务内容
        requirement_ed=(EditText) findViewById(R.id.mpush_requirement);  //项目特殊要求
        whenlong_ed=(EditText) findViewById(R.id.mpush_whenlong);  //服务时长

        /*提交按钮注册*/
        Button push_button=(Button) findViewById(R.id.mpush_regbutton);
        // All checks and the network request happen in pushproject; this listener only forwards
        // the tap.
        push_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pushproject();
            }
        });

        /*主页面返回按钮*/
        ImageButton backmain=(ImageButton)findViewById(R.id.mpush_Backmain);
        backmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same navigation as the back key: close this screen and reorder the admin center
                // to the front.
                intent = new Intent();
                intent.setClass(MpushProejct.this,AdminCenterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                finish();
                startActivity(intent);
            }
        });
    }


    /**
     * 发布项目点击
     */
    public void pushproject(){
        // Checks run in this order: name, contact, phone, head count, service class, address,
        // content, map point, duration, deadline, deadline after now, start time, start a day
        // after deadline. The first failure shows a toast and nothing is sent.
        String projectname=projectname_ed.getText().toString();
        if(TextUtils.isEmpty(projectname)) {
            Toast.makeText(this, this.getResources().getString(R.string.m_push_projectname_prompt), Toast.LENGTH_SHORT).show();
            projectname_ed.requestFocus();
        } else {
            // projecttypeValue must already have been set by the spinner listener, since equals is
            // called on it.
            String activitytype=projecttypeValue;//项目类型
            // Only the exact long-term label yields code "2"; every other spinner value is sent as
            // "1".
            if(activitytype.equals("长期项目")){
                activitytype="2";
            } else {
                activitytype="1";
            }

            String contact=contact_ed.getText().toString(); //联系人
            if(TextUtils.isEmpty(contact)) {
                Toast.makeText(this, this.getResources().getString(R.string.m_push_contact_prompt), Toast.LENGTH_SHORT).show();
                contact_ed.requestFocus();
            } else {
                String mobile=tel_ed.getText().toString(); //联系电话
                if(TextUtils.isEmpty(mobile)) {
                    Toast.makeText(this, this.getResources().getString(R.string.m_push_tel_prompt), Toast.LENGTH_SHORT).show();
                    tel_ed.requestFocus();
                } else {
                    String num=num_ed.getText().toString(); //需求人数
                    if(TextUtils.isEmpty(num)) {
                        Toast.makeText(this, this.getResources().getString(R.string.m_push_num_prompt), Toast.LENGTH_SHORT).show();
                        num_ed.requestFocus();
                    } else {
                        String classfile=classfile_ed.getText().toString(); //服务类别
                        if(TextUtils.isEmpty(classfile)) {
                            // Unlike the plain text fields, focus is not moved here; this field's
                            // focus listener opens the service chooser.
                            Toast.makeText(this, this.getResources().getString(R.string.m_push_classfile_prompt), Toast.LENGTH_SHORT).show();
                        } else {
                            String address=address_ed.getText().toString(); //项目开展地址
                            if(TextUtils.isEmpty(address)) {
                                Toast.makeText(this, this.getResources().getString(R.string.m_push_address_prompt), Toast.LENGTH_SHORT).show();
                                address_ed.requestFocus();
                            } else {
                                // Area and, further down, requirement are not checked, so an empty
                                // requirement is sent as an empty string.
                                String area=asptext; //所在区县
                                String tcontext=tcontent_ed.getText().toString(); //项目开展内容
                                if(TextUtils.isEmpty(tcontext)) {
                                    Toast.makeText(this, this.getResources().getString(R.string.m_push_tcontent_prompt), Toast.LENGTH_SHORT).show();
                                    tcontent_ed.requestFocus();
                                } else {
                                    String requirement=requirement_ed.getText().toString(); //项目具体要求
                                    String mappoint=Mappoint; //坐标点
                                    // Mappoint is filled only by onActivityResult, so this fails
                                    // until the map screen has returned a location.
                                    if(TextUtils.isEmpty(mappoint)) {
                                        // No focus request here either, since focusing T_mappoint
                                        // starts the map screen.
                                        Toast.makeText(this, this.getResources().getString(R.string.m_push_mappoint_prompt), Toast.LENGTH_SHORT).show();
                                    } else {
                                        String whenlong=whenlong_ed.getText().toString(); //项目时长
                                        if(TextUtils.isEmpty(whenlong)) {
                                            Toast.makeText(this, this.getResources().getString(R.string.m_push_whenlong_prompt), Toast.LENGTH_SHORT).show();
                                            whenlong_ed.requestFocus();
                                        } else {
                                            String projectendtime=endtime.getText().toString(); //获取报名截止时间
                                            if(TextUtils.isEmpty(projectendtime)) {
                                                // The time fields are also left unfocused on error,
                                                // because gaining focus opens their pickers.
                                                Toast.makeText(this, "请选择报名截止时间", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // The picker text has no zero padding, but
                                                // SimpleDateFormat ignores the count of pattern
                                                // letters when parsing fields split by separators,
                                                // so an hour of 9 and a minute of 5 written as "9:5"
                                                // parse as 09:05.
                                                SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                                Date nowdate=new Date();
                                                Date eddate;
                                                try {
                                                    // A parse failure shows a toast and returns, leaving
                                                    // the form as it is.
                                                    eddate = df.parse(projectendtime);
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(this,"抱歉,您的招募截止日期格式有误!", Toast.LENGTH_SHORT).show();
                                                    return;
                                                }
                                                // The deadline must be strictly later than the
                                                // current moment; a deadline equal to now is
                                                // rejected.
                                                if(eddate.getTime()<=nowdate.getTime()){
                                                    Toast.makeText(this,"抱歉,招募截止日期应晚于当前时间!", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    String begintime=beginText.getText().toString();  //项目开始时间

                                                    if(TextUtils.isEmpty(begintime)) {
                                                        Toast.makeText(this, this.getResources().getString(R.string.m_push_begintime_prompt), Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        //判断开始时间是否晚于截止时间
                                                        Date bgdate;
                                                        try {
                                                            bgdate = df.parse(begintime);
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                            Toast.makeText(this,"抱歉,项目开展时间格式有误!", Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }
                                                        // The gap must be at least DAY_IN_MILLIS, 86,400,000
                                                        // ms. A deadline at 10:00 with a start at 09:59 the
                                                        // next day gives 86,340,000 and is rejected, while a
                                                        // start at 10:00 the next day gives exactly
                                                        // 86,400,000 and passes.
                                                        if(bgdate.getTime()-eddate.getTime()<DateUtils.DAY_IN_MILLIS){
                                                            Toast.makeText(this,"抱歉,项目开展时间应晚于招募截止时间至少一天", Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            // Credentials come from the "Userconfig"
                                                            // preferences; a missing key gives an empty string,
                                                            // which is sent as is.
                                                            SharedPreferences sp=getApplicationContext().getSharedPreferences("Userconfig", Context.MODE_PRIVATE);
                                                            String user = sp.getString("username", "");
                                                            String pass = sp.getString("password", "");

                                                            // The endpoint path is appended to the base URL held
                                                            // in UrlData.cd_url.
                                                            Request<String> request = NoHttp.createStringRequest(UrlData.cd_url+"webapi/manage.asmx/Projectrelease");
                                                            request.add("user",user);
                                                            request.add("pass",pass);
                                                            request.add("projectname",projectname);
                                                            request.add("contact",contact);
                                                            request.add("tel",mobile);
                                                            request.add("activitytype",activitytype);
                                                            // Seconds are added to the minute-precision picker
                                                            // text, so a time ending "9:5" is sent ending
                                                            // "9:5:00", still without padding.
                                                            request.add("endtime",projectendtime+":00");
                                                            request.add("begintime",begintime+":00");
                                                            request.add("area",area);
                                                            request.add("address",address);
                                                            request.add("whenlong",whenlong);
                                                            request.add("num",num);
                                                            request.add("classfile",classfile);
                                                            request.add("requirement",requirement);
                                                            request.add("tcontent",tcontext);
                                                            request.add("mappoint",mappoint);

                                                            // 2020 is the id passed back to every callback as
                                                            // what; none of the callbacks below use it.
                                                            CallServer.getInstance().add(2020, request, new OnResponseListener<String>() {
                                                                @Override
                                                                public void onStart(int what) {
                                                                }

                                                                @Override
                                                                public void onSucceed(int what, Response<String> response) {
                                                                    // The response body is mapped onto
                                                                    // GetProjectrelease, and its message is what the
                                                                    // user sees; the form stays filled after the dialog.
                                                                    GetProjectrelease ms= JSON.parseObject(response.get().toString(), GetProjectrelease.class);

                                                                    Dialog dialog = DialogTool.createNormalDialog(
                                                                            MpushProejct.this,
                                                                            R.mipmap.ic_launcher,
                                                                            MpushProejct.this.getResources().getString(R.string.Dialogmessage),
                                                                            ms.getMessage(),
                                                                            "确 定 ", new DialogInterface.OnClickListener() {
                                                                                // The confirm button adds no action of its own.
                                                                                @Override
                                                                                public void onClick(DialogInterface dialog, int which) {
                                                                                }
                                                                            });
                                                                    dialog.show();
                                                                }

                                                                @Override
                                                                public void onFailed(int what, Response<String> response) {
                                                                    // Any request failure gives this one toast, with no
                                                                    // detail from the response.
                                                                    Toast.makeText(MpushProejct.this, "抱歉,服务离线了,我们正在努力修复,过会再来吧!", Toast.LENGTH_LONG).show();
                                                                }
                                                                @Override
                                                                public void onFinish(int what) {}
                                                            });
                                                        }

                                                    }
                                                }


                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /*获取坐标点返回值*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the one both map launches in loadpage_picktimeanddata use; other codes
        // are ignored.
        switch (requestCode) {
            case 2:
                //用返回键离开地图时没有返回数据
                if (data == null) break;
                // The map screen returns its result in the extras "paddress", "pdistrict" and
                // "pmappoint".
                Bundle bundle = data.getExtras();
                Address = bundle.getString("paddress");
                district=bundle.getString("pdistrict");
                Mappoint = bundle.getString("pmappoint");
                // An empty point shows a toast and leaves the address field, placeholder text and
                // spinner as they were, although Mappoint itself has been overwritten.
                if(TextUtils.isEmpty(Mappoint)){
                    Toast.makeText(this,"抱歉,未成功定位项目开展地点，请重试！",Toast.LENGTH_SHORT).show();
                }else {
                    // Only the address text is editable afterwards; the coordinates stay hidden in
                    // Mappoint.
                    address_ed.setText(Address);
                    // Placeholder text marks success; the coordinates themselves stay in Mappoint.
                    T_mappoint.setText("已获取位置信息");
                    // Clearing focus lets the next tap focus the field again and so reopen the
                    // map.
                    T_mappoint.clearFocus();
                    if(!TextUtils.isEmpty(district)){
                        // Selects the area spinner entry whose value matches the returned
                        // district; an empty district keeps the current selection.
                        BaseData.setSpinnerItemSelectedByValue(arasp,district);
                    }
                }
                break;
        }
    }

    /**
     * 加载下拉框和时间选择器
     */
    private void loadpage_picktimeanddata(){
        //项目类型的下拉筐
        projectype_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the item text from the spinner rather than the adapter position, so
                // pushproject compares labels.
                projecttypeValue=projectype_sp.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        } );

        // Focus gain opens the map on the first tap, when the field is not yet focused; the click
        // listener below covers taps on a field that already has focus.
        T_mappoint.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    Intent intent=new Intent();
                    intent.setClass(MpushProejct.this,ProjectMaplocation.class);
                    // The chosen place comes back through onActivityResult under request code 2.
                    startActivityForResult(intent,2);
                }
            }
        });

        T_mappoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(MpushProejct.this,ProjectMaplocation.class);
                startActivityForResult(intent,2);
            }
        });

        //项目开展时间选择
        beginText=(EditText)findViewById(R.id.mpush_begintime);
        // The picker opens only on focus gain; the OK handler clears focus so a later tap can open
        // it again.
        beginText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    View timepickerview = View.inflate(MpushProejct.this, R.layout.date_time_picker, null);
                    final DatePicker datePicker = (DatePicker) timepickerview.findViewById(R.id.new_act_date_picker);
                    final TimePicker timePicker = (TimePicker) timepickerview.findViewById(R.id.new_act_time_picker);


                    // 初始化时间
                    int year = 0;
                    int month = 0;
                    int day =  0;
                    // An empty field starts the picker at the current date; otherwise the last
                    // confirmed value in beginarrive is shown.
                    if(TextUtils.isEmpty(beginText.getText().toString())){
                        Calendar c=Calendar.getInstance();
                        year=c.get(Calendar.YEAR);
                        month=c.get(Calendar.MONTH);
                        day=c.get(Calendar.DAY_OF_MONTH);
                    }else{
                        // beginarrive is set in the same OK handler that fills beginText, so it
                        // holds the values behind the shown text.
                        year=beginarrive.getYear();
                        month=beginarrive.getMonth();
                        day=beginarrive.getDay(); }
                    // No change listener is given; the chosen values are read only when OK is
                    // pressed.
                    datePicker.init(year, month, day, null);

                    int hour = 0;
                    int minute = 0;
                    if(TextUtils.isEmpty(beginText.getText().toString())){
                        Calendar c=Calendar.getInstance();
                        hour=c.get(Calendar.HOUR_OF_DAY);
                        minute=c.get(Calendar.MINUTE);
                    }else{
                        hour=beginarrive.getHour();
                        minute=beginarrive.getMin(); }

                    // 24-hour mode keeps the hour in 0 to 23, matching HOUR_OF_DAY used for the
                    // default.
                    timePicker.setIs24HourView(true);
                    timePicker.setCurrentHour(hour);
                    timePicker.setCurrentMinute(minute);

                    // 新建一个带有TimePicker和DatePicker的对话框
                    AlertDialog.Builder builder = new AlertDialog.Builder(MpushProejct.this);
                    //将自定义的对话框布局设置给对话框
                    builder.setView(timepickerview);
                    builder.setTitle("请选择项目开展时间");
                    builder.setPositiveButton(
                            android.R.string.ok,
                            new Dialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // A fresh object is built on each OK, replacing the previous
                                    // choice as a whole.
                                    beginarrive=new DateTimeArrive();
                                    beginarrive.setYear(datePicker.getYear());
                                    beginarrive.setMonth(datePicker.getMonth());
                                    beginarrive.setDay(datePicker.getDayOfMonth());
                                    beginarrive.setMin(timePicker.getCurrentMinute());
                                    beginarrive.setHour(timePicker.getCurrentHour());

                                    // DatePicker months are zero-based, so 1 is added for display:
                                    // month index 0 is written as 1. Numbers are not padded, which
                                    // pushproject's parser accepts.
                                    String et=beginarrive.getYear().toString()+"-"+(beginarrive.getMonth()+1)+"-"+beginarrive.getDay().toString()+" "
                                            +beginarrive.getHour().toString()+":"+beginarrive.getMin().toString();
                                    beginText.setText(et);
                                    // Dropping focus here is what allows the focus listener to
                                    // fire again on the next tap.
                                    beginText.clearFocus();
                                }
                            });
                    // There is only a positive button; closing the dialog any other way keeps the
                    // previous text and beginarrive.
                    builder.show();
                }
            }
        });


        //服务区域选择

        arasp=(Spinner)findViewById(R.id.mpush_areaselect);
        // BaseData fills the area spinner's items before the listener is attached;
        // onActivityResult later selects one by district.
        BaseData.BindAreaSpinner(getBaseContext(),false,false,arasp);

        arasp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stored as the item text and sent unchanged as the area parameter.
                asptext=arasp.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        } );

        //服务类别注册
        final EditText sed=(EditText)findViewById(R.id.mpush_classfile);
        // TYPE_NULL stops the soft keyboard from opening, so the value is set through
        // BaseData.BindRegServices rather than typed.
        sed.setInputType(InputType.TYPE_NULL);
        sed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // As with the map field, focus gain handles the first tap and the click listener
                // handles taps while focused.
                if(b){ BaseData.BindRegServices(MpushProejct.this,sed); }
            }
        });
        sed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseData.BindRegServices(MpushProejct.this,sed);
            }
        });



        //报名截止注册
         endtime =(EditText) findViewById(R.id.mpush_endtime);
        // Mirrors the start-time picker but reads and writes endarrive and endtime.
        endtime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    View timepickerview = View.inflate(MpushProejct.this, R.layout.date_time_picker, null);
                    final DatePicker datePicker = (DatePicker) timepickerview.findViewById(R.id.new_act_date_picker);
                    final TimePicker timePicker = (TimePicker) timepickerview.findViewById(R.id.new_act_time_picker);


                    // 初始化时间
                    int year = 0;
                    int month = 0;
                    int day =  0;
                    // An empty field starts at the current date; otherwise endarrive restores the
                    // last confirmed deadline.
                    if(TextUtils.isEmpty(endtime.getText().toString())){
                        Calendar c=Calendar.getInstance();
                        year=c.get(Calendar.YEAR);
                        month=c.get(Calendar.MONTH);
                        day=c.get(Calendar.DAY_OF_MONTH);
                    }else{
                        year=endarrive.getYear();
                        month=endarrive.getMonth();
                        day=endarrive.getDay(); }
                    datePicker.init(year, month, day, null);

                    int hour = 0;
                    int minute = 0;
                    if(TextUtils.isEmpty(endtime.getText().toString())){
                        Calendar c=Calendar.getInstance();
                        hour=c.get(Calendar.HOUR_OF_DAY);
                        minute=c.get(Calendar.MINUTE);
                    }else{
                        hour=endarrive.getHour();
                        minute=endarrive.getMin(); }

                    // 24-hour mode matches the HOUR_OF_DAY default and the HH field that
                    // pushproject parses.
                    timePicker.setIs24HourView(true);
                    timePicker.setCurrentHour(hour);
                    timePicker.setCurrentMinute(minute);

                    // 新建一个带有TimePicker和DatePicker的对话框
                    AlertDialog.Builder builder = new AlertDialog.Builder(MpushProejct.this);
                    //将自定义的对话框布局设置给对话框
                    builder.setView(timepickerview);
                    // Only the OK button saves; closing the dialog otherwise leaves endtime and
                    // endarrive unchanged.
                    builder.setTitle("请选择招募截止日期");
                    builder.setPositiveButton(
                            android.R.string.ok,
                            new Dialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    endarrive=new DateTimeArrive();
                                    endarrive.setYear(datePicker.getYear());
                                    endarrive.setMonth(datePicker.getMonth());
                                    endarrive.setDay(datePicker.getDayOfMonth());
                                    endarrive.setMin(timePicker.getCurrentMinute());
                                    endarrive.setHour(timePicker.getCurrentHour());

                                    // Same unpadded format as the start time, with the zero-based
                                    // month shifted up by one; pushproject parses it and requires
                                    // it to be later than now.
                                    String et=endarrive.getYear().toString()+"-"+(endarrive.getMonth()+1)+"-"+endarrive.getDay().toString()+" "
                                            +endarrive.getHour().toString()+":"+endarrive.getMin().toString();
                                    endtime.setText(et);
                                    // Clearing focus lets a later tap open the deadline picker
                                    // again.
                                    endtime.clearFocus();
                                }
                            });
                    builder.show();
                }
            }
        });
    }
}
