/*
 * Static helpers fill registration form widgets. Most of them build a NoHttp string request to an
 * endpoint under UrlData.cd_url and queue it through CallServer. The JSON array reply is parsed
 * with fastjson into a list of beans, which is then handed to a spinner, an auto-complete field or
 * a multi-choice dialog. The network-backed methods return at once and fill the widget later in
 * onSucceed, so a caller that reads the widget right after the call still sees its old contents.
 * Spinners and dialogs show each bean through its toString. Most onFailed handlers show a toast,
 * but the two _selected binders ignore failure.
 */
package com.ellalio.stkj.slApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ellalio.stkj.cdslvolunteer.R;
import com.ellalio.stkj.javabean.CdAare;
import com.ellalio.stkj.javabean.GetAdminunit;
import com.ellalio.stkj.javabean.GetCommunity;
import com.ellalio.stkj.javabean.GetIntention;
import com.ellalio.stkj.javabean.GetRegGeneral;
import com.ellalio.stkj.javabean.GetStreetAndCommunity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

/**
 * Each network-backed method passes a different integer, from 0 to 11, as the first argument to
 * CallServer.add. The listeners receive a what argument, but none of them reads it, so these codes
 * steer no logic here.
 */
public class BaseData {
    /**
     * Shows the image at url in iv, or a placeholder background when url cannot be a full address.
     * Loading is asynchronous, so the method returns before the image appears.
     */
    public static void Downloadbindimg(ImageView iv, String url) {
        if (TextUtils.isEmpty(url) || url.indexOf("//") == -1) {
            iv.setBackgroundResource(R.mipmap.news_noimg);
            return;
        }
        // Decoded images are cached in memory and on disk. They are subsampled by a power of two
        // toward the view size and stored as RGB_565, which uses two bytes per pixel instead of
        // four. Loading starts after a 100 ms delay. The no-argument Handler binds to the calling
        // thread's Looper, so this method must run on a thread that has one, such as the UI
        // thread.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_stub)
                .showImageForEmptyUri(R.mipmap.icon_empty)
                .showImageOnFail(R.mipmap.icon_error)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler())
                .delayBeforeLoading(100)
                .build();
        ImageAware imageAware = new ImageViewAware(iv, false);
        // ImageLoader must already have been initialised with a configuration. displayImage queues
        // the load and returns, and the stub, empty and error drawables fill the view until the
        // load settles.
        ImageLoader.getInstance().displayImage(url, imageAware, options);
    }

    /**
     * Selects the first item whose display text equals value, searching the adapter that is
     * already set. If nothing matches, the current selection stays as it is. A null value throws
     * when equals is called on it. The adapter must be in place before this runs, which is why
     * BindAreaSpinner calls it inside onSucceed.
     */
    public static void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
        SpinnerAdapter apsAdapter = spinner.getAdapter(); //得到SpinnerAdapter对象
        int count = apsAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // The match is exact and case-sensitive: with items showing "A" and "B", value "B"
            // selects index 1 and "b" selects nothing.
            if (value.equals(apsAdapter.getItem(i).toString())) {
                spinner.setSelection(i, true);// 默认选中项
                break;
            }
        }
    }
    /**
     * Fills sp with the nation list and preselects the entry whose name equals selectedstr. A
     * failed request is ignored, and the spinner keeps whatever it had before.
     */
    public static void BindRegNationSpinner_selected(final Context mcontex, final Spinner sp,final String selectedstr){
        Request<String> request = NoHttp.createStringRequest(UrlData.cd_url + "webapi/userreg.asmx/GetUserRegNation");
        CallServer.getInstance().add(11, request, new OnResponseListener() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response response) {
                // The reply is parsed into GetRegGeneral beans. The spinner shows each bean
                // through toString, while the match below compares getName.
                List<GetRegGeneral> listMap = JSON.parseObject(response.get().toString(), new TypeReference<List<GetRegGeneral>>() {
                });
                // spostion stays 0 when nothing matches, so an unknown or null selectedstr falls
                // back to the first item. For example, with names [X, Y, Z] and selectedstr "Y",
                // the loop stops at index 1.
                int spostion=0;
                for(int i=0;i<listMap.size();i++){
                    if(listMap.get(i).getName().equals(selectedstr)){
                        spostion=i;
                        break;
                    }
                }
                ArrayAdapter<GetRegGeneral> adapter;
                adapter = new ArrayAdapter<GetRegGeneral>(mcontex, android.R.layout.simple_spinner_item, listMap);
                adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                sp.setAdapter(adapter);
                // The selection is set only after setAdapter, because the index refers to the
                // items of the new adapter.
                sp.setSelection(spostion, true);
            }

            @Override
            public void onFailed(int what, Response response) {
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }
    /**
     * Same flow as BindRegNationSpinner_selected, but for the education list and with its own
     * request code. A failure is likewise silent.
     */
    public static void BindRegeducationSpinner_selected(final Context mcontex, final Spinner sp,final String selectedstr){
        Request<String> request = NoHttp.createStringRequest(UrlData.cd_url + "webapi/userreg.asmx/GetUserRegeducation");
        CallServer.getInstance().add(10, request, new OnResponseListener() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response response) {
                List<GetRegGeneral> listMap = JSON.parseObject(response.get().toString(), new TypeReference<List<GetRegGeneral>>() {
                });
                int spostion=0;
                for(int i=0;i<listMap.size();i++){
                    if(listMap.get(i).getName().equals(selectedstr)){
                        spostion=i;
                        break;
                    }
                }
                ArrayAdapter<GetRegGeneral> adapter;
                adapter = new ArrayAdapter<GetRegGeneral>(mcontex, android.R.layout.simple_spinner_item, listMap);
                adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                sp.setAdapter(adapter);
                sp.setSelection(spostion, true);
            }

            @Override
            public void onFailed(int what, Response response) {
            }

            @Override
            public void onFinish(int what) {
            }
        });

    }

    /**
     * Fills sp with the service-intention options, with a placeholder entry put ahead of the
     * server items.
     */
    public static void BindIntentionpinner(final Context mcontex, final Spinner sp) {
        Request<String> request = NoHttp.createStringRequest(UrlData.cd_url + "webapi/userreg.asmx/GetUserRegServiceintent");
        CallServer.getInstance().add(9, request, new OnResponseListener() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response response) {
                List<GetIntention> listMap = JSON.parseObject(response.get().toString(), new com.alibaba.fastjson.TypeReference<List<GetIntention>>() {
                });
                // The placeholder uses one label for both id and name, so a selection at index 0
                // carries that label as its id rather than a server id. Server item k sits at
                // spinner index k + 1.
                GetIntention it = new GetIntention();
                it.setId("服务意向");
                it.setName("服务意向");
                listMap.add(0, it);
                ArrayAdapter<GetIntention> adapter;
                adapter = new ArrayAdapter<GetIntention>(mcontex, android.R.layout.simple_spinner_item, listMap);
                adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                sp.setAdapter(adapter);
                // false skips the selection animation. Index 0 is the placeholder just inserted.
                sp.setSelection(0, false);
            }

            @Override
            public void onFailed(int what, Response response) {
                // On failure the spinner keeps whatever adapter it had, possibly none, and only
                // the toast reports the problem.
                Toast.makeText(mcontex, "网络繁忙,服务意向备选信息加载失败,请稍后重试!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * Sends key to the server and offers the returned administrative units in the auto-complete
     * drop-down. Every call issues a new request, so calling it on each keystroke sends one
     * request per keystroke.
     */
    public static void BindTeamRegAdminunit(final Activity ac, String key, final AutoCompleteTextView at) {
        // An empty or null key sends nothing and leaves the current suggestions as they are.
        if(!TextUtils.isEmpty(key)) {
            Request<String> request = NoHttp.createStringRequest(UrlData.cd_url + "webapi/team.asmx/GetAdminunit");
            // key goes out as the request parameter "name".
            request.add("name", key);
            CallServer.getInstance().add(8, request, new OnResponseListener() {
                @Override
                public void onStart(int what) {

                }

                @Override
                public void onSucceed(int what, Response response) {
                    List<GetAdminunit> listMap = JSON.parseObject(response.get().toString(), new com.alibaba.fastjson.TypeReference<List<GetAdminunit>>() {
                    });
                    ArrayAdapter<GetAdminunit> adapter;
                    adapter = new ArrayAdapter<GetAdminunit>(ac, android.R.layout.simple_dropdown_item_1line, listMap);
                    at.setAdapter(adapter);
                    // showDropDown opens the list right away rather than waiting for more typing
                    // to open it.
                    at.showDropDown();
                }

                @Override
                public void onFailed(int what, Response response) {
                    Toast.makeText(ac, "网络繁忙,关键字检索失败,请尝试重新输入!", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFinish(int what) {
                }
            });
        }
    }

    /**
     * Binds the two fixed options without any request, so the spinner is filled before the method
     * returns. The items are plain strings, so setSpinnerItemSelectedByValue can select one by its
     * text.
     */
    public static void BindRegSex(final Context mcontex, final Spinner sp) {
        String[] sexes = {"男", "女"};
        ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<String>(mcontex, android.R.layout.simple_spinner_item, sexes);
        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        sp.setAdapter(adapter);
    }

    /**
     * Like BindRegNationSpinner_selected but with no preselection, so the spinner starts on its
     * first item. A failure here shows a toast instead of being ignored.
     */
    public static void BindRegNationSpinner(final Context mcontex, final Spinner sp) {
        Request<String> request = NoHttp.createStringRequest(UrlData.cd_url + "webapi/userreg.asmx/GetUserRegNation");
        CallServer.getInstance().add(0, request, new OnResponseListener() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response response) {
                List<GetRegGeneral> listMap = JSON.parseObject(response.get().toString(), new com.alibaba.fastjson.TypeReference<List<GetRegGeneral>>() {
                });
                ArrayAdapter<GetRegGeneral> adapter;
                adapter = new ArrayAdapter<GetRegGeneral>(mcontex, android.R.layout.simple_spinner_item, listMap);
                adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                sp.setAdapter(adapter);
            }

            @Override
            public void onFailed(int what, Response response) {
                Toast.makeText(mcontex, "网络繁忙,民族备选数据加载失败,请稍后重试!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    /**
     * Fetches the language list and opens a multi-choice dialog over ac. Confirming writes the
     * checked labels into et, joined by "|". Each call opens a fresh dialog with every box
     * unchecked, whatever et already holds.
     */
    public static void BindRegLanguage(final Activity ac, final EditText et) {
        Request<String> request = NoHttp.createStringRequest(UrlData.cd_url + "webapi/userreg.asmx/GetUserRegLangue");
        CallServer.getInstance().add(1, request, new OnResponseListener() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response response) {
                List<GetRegGeneral> listMap = JSON.parseObject(response.get().toString(), new com.alibaba.fastjson.TypeReference<List<GetRegGeneral>>() {
                });
                int i;
                // The labels are the beans' toString values. list keeps the same indexes as
                // listMap, so a checkbox index maps straight to a label.
                final String[] list = new String[listMap.size()];
                for (i = 0; i < listMap.size(); i++) {
                    list[i] = listMap.get(i).toString();
                }
                // ischeck is shared by the dialog and both listeners. setMultiChoiceItems takes it
                // as the starting state, the item listener records each toggle in it, and the OK
                // listener reads it back.
                final boolean[] ischeck = new boolean[list.length];
                for (i = 0; i < ischeck.length; i++) ischeck[i] = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(ac);
                builder.setTitle(ac.getResources().getString(R.string.Reg_Language_note));
                builder.setMultiChoiceItems(list, ischeck, new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which, boolean isChecked) {
                        // which is the index of the toggled row, and it matches the indexes of
                        // list and ischeck.
                        ischeck[which] = isChecked;
                    }

                });
                DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Labels are joined in list order, not in click order. With list [a, b, c]
                        // and rows 2 then 0 checked, et gets "a|c". With nothing checked, it gets
                        // an empty string.
                        String selectedStr = "";
                        for (int i = 0; i < ischeck.length; i++) {
                            if (ischeck[i] == true) {
                                if (selectedStr != "") {
                                    selectedStr += "|" + list[i];
                                } else {
                                    selectedStr = list[i];
                                }
                            }
                        }
                        // This replaces the text in et rather than adding to it.
                        et.setText(selectedStr);
                    }
                };
                // Only this button writes to et; closing the dialog any other way leaves et
                // unchanged.
                builder.setPositiveButton("确定", btnListener);
                AlertDialog add = builder.create();
                add.show();
            }

            @Override
            public void onFailed(int what, Response response) {
                Toast.makeText(ac, "网络繁忙,擅长语言备选数据加载失败,请稍后重试!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    /**
     * Fills sp with the education list without preselection, from the same endpoint the _selected
     * variant calls.
     */
    public static void BindRegeducationSpinner(final Context mcontex, final Spinner sp) {
        Request<String> request = NoHttp.createStringRequest(UrlData.cd_url + "webapi/userreg.asmx/GetUserRegeducation");
        CallServer.getInstance().add(2, request, new OnResponseListener() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response response) {
                List<GetRegGeneral> listMap = JSON.parseObject(response.get().toString(), new com.alibaba.fastjson.TypeReference<List<GetRegGeneral>>() {
                });
                ArrayAdapter<GetRegGeneral> adapter;
                adapter = new ArrayAdapter<GetRegGeneral>(mcontex, android.R.layout.simple_spinner_item, listMap);
                adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                sp.setAdapter(adapter);
            }

            @Override
            public void onFailed(int what, Response response) {
                Toast.makeText(mcontex, "网络繁忙,学历备选数据加载失败,请稍后重试!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    /**
     * Same multi-choice flow as BindRegLanguage, over the service-intention endpoint that
     * BindIntentionpinner also calls. Here the reply is parsed as GetRegGeneral, and no
     * placeholder entry is added.
     */
    public static void BindRegServices(final Activity ac, final EditText et) {
        Request<String> request = NoHttp.createStringRequest(UrlData.cd_url + "/webapi/userreg.asmx/GetUserRegServiceintent");
        CallServer.getInstance().add(3, request, new OnResponseListener() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response response) {
                List<GetRegGeneral> listMap = JSON.parseObject(response.get().toString(), new com.alibaba.fastjson.TypeReference<List<GetRegGeneral>>() {
                });
                final String[] list = new String[listMap.size()];
                int i;
                for (i = 0; i < listMap.size(); i++) {
                    list[i] = listMap.get(i).toString();
                }
                final boolean[] ischeck = new boolean[list.length];
                for (i = 0; i < ischeck.length; i++) ischeck[i] = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(ac);
                builder.setTitle(ac.getResources().getString(R.string.Reg_Service_note));
                builder.setMultiChoiceItems(list, ischeck, new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which, boolean isChecked) {
                        ischeck[which] = isChecked;
                    }

                });
                DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        String selectedStr = "";
                        for (int i = 0; i < ischeck.length; i++) {
                            if (ischeck[i] == true) {
                                if (selectedStr != "") {
                                    selectedStr += "|" + list[i];
                                } else {
                                    selectedStr = list[i];
                                }
                            }
                        }
                        et.setText(selectedStr);
                    }
                };
                builder.setPositiveButton("确定", btnListener);
                AlertDialog add = builder.create();
                add.show();
            }

            @Override
            public void onFailed(int what, Response response) {
                Toast.makeText(ac, "网络繁忙,服务意向备选数据加载失败,请稍后重试!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    /**
     * Same multi-choice flow again, for the skills list, with its own title and failure message.
     * et ends up holding a "|"-joined string of the checked labels.
     */
    public static void BindRegKills(final Activity ac, final EditText et) {
        Request<String> request = NoHttp.createStringRequest(UrlData.cd_url + "webapi/userreg.asmx/GetUserRegKills");
        CallServer.getInstance().add(4, request, new OnResponseListener() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response response) {
                List<GetRegGeneral> listMap = JSON.parseObject(response.get().toString(), new com.alibaba.fastjson.TypeReference<List<GetRegGeneral>>() {
                });
                final String[] list = new String[listMap.size()];
                int i;
                for (i = 0; i < listMap.size(); i++) {
                    list[i] = listMap.get(i).toString();
                }
                final boolean[] ischeck = new boolean[list.length];
                for (i = 0; i < ischeck.length; i++) ischeck[i] = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(ac);
                builder.setTitle(ac.getResources().getString(R.string.Reg_kills_note));
                builder.setMultiChoiceItems(list, ischeck, new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which, boolean isChecked) {
                        ischeck[which] = isChecked;
                    }

                });
                DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        String selectedStr = "";
                        for (int i = 0; i < ischeck.length; i++) {
                            if (ischeck[i] == true) {
                                if (selectedStr != "") {
                                    selectedStr += "|" + list[i];
                                } else {
                                    selectedStr = list[i];
                                }
                            }
                        }
                        et.setText(selectedStr);
                    }
                };
                builder.setPositiveButton("确定", btnListener);
                AlertDialog add = builder.create();
                add.show();
            }

            @Override
            public void onFailed(int what, Response response) {
                Toast.makeText(ac, "网络繁忙,知识技能备选数据加载失败,请稍后重试!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }
    /**
     * Runs a request the caller has already built, so the caller chooses the URL and parameters;
     * this method only shows the reply.
     */
    public static void BindStreetSpinner(final Context mcontex, final Spinner sp, Request<String> request) {
        CallServer.getInstance().add(5, request, new OnResponseListener() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response response) {
                // Each item displays its name through toString. Its district and shequ values stay
                // on the item and can be read back through getSelectedItem.
                List<GetStreetAndCommunity> listMap = JSON.parseObject(response.get().toString(), new TypeReference<List<GetStreetAndCommunity>>() {
                });
                ArrayAdapter<GetStreetAndCommunity> adapter;
                adapter = new ArrayAdapter<GetStreetAndCommunity>(mcontex, android.R.layout.simple_spinner_item, listMap);

                adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                sp.setAdapter(adapter);
            }

            @Override
            public void onFailed(int what, Response response) {
                Toast.makeText(mcontex, "网络繁忙,街道备选数据加载失败,请稍后重试!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    /**
     * IsALL and IsSltrue are unboxed, so passing null throws. With IsALL, an extra item with id 0
     * goes first and shifts server items by one. With IsSltrue, a fixed district is then chosen
     * through setSpinnerItemSelectedByValue and the spinner is made non-clickable.
     */
    public static void BindAreaSpinner(final Context mcontex, final Boolean IsALL,final Boolean IsSltrue, final Spinner sp) {
        // The area list is fetched again on every call; nothing is kept between calls.
        Request<String> request = NoHttp.createStringRequest(UrlData.cd_url + "webapi/userreg.asmx/GetArea");
        CallServer.getInstance().add(6, request, new OnResponseListener() {
            @Override
            public void onStart(int what) {

            }
            @Override
            public void onSucceed(int what, Response response) {
                // Each CdAare displays its districtandcounty text, and that same text is what the
                // fixed-district lookup below compares.
                List<CdAare> listMap = JSON.parseObject(response.get().toString(), new TypeReference<List<CdAare>>() {
                });
                // With server areas [P, Q], the adapter ends up holding [added entry, P, Q], so P
                // moves from index 0 to index 1.
                if(IsALL){
                    CdAare ca=new CdAare();
                    ca.setId(0);ca.setDistrictandcounty("全部区域");
                    listMap.add(0,ca);
                }
                ArrayAdapter<CdAare> adapter;
                adapter = new ArrayAdapter<CdAare>(mcontex, android.R.layout.simple_spinner_item, listMap);
                adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                sp.setAdapter(adapter);
                // Index 0 is chosen first so the spinner has a defined selection (the added entry
                // when IsALL is true) even if the lookup below finds nothing.
                sp.setSelection(0, false);
                // The lookup runs after setAdapter because setSpinnerItemSelectedByValue searches
                // the adapter now in place. setClickable(false) is applied whether or not the
                // lookup found a match.
                if(IsSltrue){
                    setSpinnerItemSelectedByValue(sp,"双流区");sp.setClickable(false);
                }
            }

            @Override
            public void onFailed(int what, Response response) {
                Toast.makeText(mcontex, "网络繁忙,区域备选数据加载失败,请稍后重试!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    /**
     * Mirrors BindStreetSpinner for communities: the caller supplies the built request, and the
     * reply becomes GetCommunity items shown through their toString.
     */
    public static void BindCommunitySpinner(final Context mcontex, final Spinner sp, Request<String> request) {
        CallServer.getInstance().add(7, request, new OnResponseListener() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response response) {
                List<GetCommunity> listMap = JSON.parseObject(response.get().toString(), new TypeReference<List<GetCommunity>>() {
                });
                ArrayAdapter<GetCommunity> adapter;
                adapter = new ArrayAdapter<GetCommunity>(mcontex, android.R.layout.simple_spinner_item, listMap);
                adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                sp.setAdapter(adapter);
            }

            @Override
            public void onFailed(int what, Response response) {
                // A failure leaves the old adapter in place, so the spinner may still show
                // communities from an earlier request.
                Toast.makeText(mcontex, "网络繁忙,社区备选数据加载失败,请稍后重试!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }
}
