/*
 * Lists projects by review state as RecyclerView rows and lets the reviewer approve or reject a
 * project from its own row. onBindViewHolder maps each GetAdminReviewlist's numeric state to a
 * status label, a colour, and the visibility of the reject button, the approve button and the unit
 * name. The two review buttons call Doreview, which posts the stored login with a review code and
 * the project id to the ProjectManage web method through CallServer. The server's reply message,
 * or a fixed offline notice, is then shown in a Toast on the stored context. addItem appends into
 * the caller's list in place.
 */
package com.ellalio.stkj.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ellalio.stkj.cdslvolunteer.R;
import com.ellalio.stkj.javabean.GetAdminReviewlist;
import com.ellalio.stkj.javabean.GetProjectManage;
import com.ellalio.stkj.slApp.CallServer;
import com.ellalio.stkj.slApp.FastJsonTools;
import com.ellalio.stkj.slApp.UrlData;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

/**
 * 待审核项目列表
 */


public class MreviewlistAdapter extends RecyclerView.Adapter<MreviewlistAdapter.ViewHolder> {

    /**
     * Shared with the caller. getItemCount maps null to zero rows, while binding and addItem index
     * into it directly.
     */
    private List<GetAdminReviewlist>  mData = null;
    /**
     * Used for the Toasts raised from Doreview's response callbacks.
     */
    private Context activitycontext;//父层上下文的申明
    /**
     * Sent as the "user" and "pass" form fields on every review request.
     */
    private String admin_user,admin_pass;//用户信息
    //有参构造将数据集导入
    public MreviewlistAdapter(List<GetAdminReviewlist> data,String user,String pass,Context ct) {
        mData = data;
        admin_user=user;
        admin_pass=pass;
        activitycontext=ct;
    }
    //自定义viewholder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageButton I_mreview_list_noreviewbutton;//不通过
        public ImageButton I_mreview_list_reviewbutton;//通过
        public ImageButton I_mreview_list_Detailbutton;//详细
        public TextView T_mreview_list_name;//项目名称
        public TextView T_mreview_list_time;//项目时间
        public TextView T_mreview_list_state;//项目状态
        public TextView T_mreview_list_reviewunitname;//单位名称，只针对已通过
        public ViewHolder(View view) {
            super(view);
            I_mreview_list_Detailbutton= (ImageButton) view.findViewById(R.id.mreview_list_Detailbutton);
            I_mreview_list_noreviewbutton= (ImageButton) view.findViewById(R.id.mreview_list_noreviewbutton);
            I_mreview_list_reviewbutton= (ImageButton) view.findViewById(R.id.mreview_list_reviewbutton);
            T_mreview_list_name= (TextView) view.findViewById(R.id.mreview_list_name);
            T_mreview_list_time= (TextView) view.findViewById(R.id.mreview_list_time);
            T_mreview_list_state= (TextView)view. findViewById(R.id.mreview_list_state);
            T_mreview_list_reviewunitname= (TextView) view.findViewById(R.id.mreview_list_reviewunitname);
        }
    }

    //自定义监听器
    private recyclerViewItemClickListener mListener;
    public interface recyclerViewItemClickListener {
        void  onItemClick(View view, int position);
    }

    //创建新view，由LayoutManager调用
    @Override
    public MreviewlistAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //创建一个新View视图
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_mreviewlist_view, viewGroup, false);
        //将一些东西关联起来
        MreviewlistAdapter.ViewHolder vh = new MreviewlistAdapter.ViewHolder(view);
        return vh;
    }

    //取代ListView的getView()  ,取代findViewById(),通过position，到mData取出数据，然后绑定到ViewHolder中的View
    @Override
    public void onBindViewHolder(final MreviewlistAdapter.ViewHolder viewHolder, final int position) {
        // Rows with an empty state string skip all of the filling below, including the visibility
        // settings.
        if(!TextUtils.isEmpty(mData.get(position).getState())){
            viewHolder.T_mreview_list_name.setText(mData.get(position).getProjectname());
            viewHolder.T_mreview_list_time.setText(mData.get(position).getEntrytime());
            // The state must be a decimal integer string: "1" parses to 1, while any non-numeric
            // text makes parseInt throw NumberFormatException.
            Integer s=Integer.parseInt(mData.get(position).getState());
            // Only the colour is reset before the switch. Each numbered case sets all three
            // visibilities itself, whereas default leaves them as a recycled row had them.
            viewHolder.T_mreview_list_state.setTextColor(Color.rgb(51,51,51));
            switch (s)
            {
                // State 1 (pending review) shows both review buttons in red-toned text and hides
                // the unit name.
                case 1:
                    viewHolder.I_mreview_list_noreviewbutton.setVisibility(View.VISIBLE );
                    viewHolder.I_mreview_list_reviewbutton.setVisibility(View.VISIBLE);
                    viewHolder.T_mreview_list_reviewunitname.setVisibility(View.GONE);
                    viewHolder.T_mreview_list_state.setText("待审核");
                    viewHolder.T_mreview_list_state.setTextColor(Color.rgb(214,111,112));
                    break;
                // State 2 (recruiting) hides the review buttons and shows the name of the unit
                // running the project.
                case 2:
                    viewHolder.I_mreview_list_noreviewbutton.setVisibility(View.GONE );
                    viewHolder.I_mreview_list_reviewbutton.setVisibility(View.GONE);
                    viewHolder.T_mreview_list_reviewunitname.setVisibility(View.VISIBLE);
                    viewHolder.T_mreview_list_reviewunitname.setText(mData.get(position).getUnitname());
                    viewHolder.T_mreview_list_state.setText("招募中");
                    break;
                // State 3 (not approved) hides both buttons and the unit name.
                case 3:
                    viewHolder.I_mreview_list_noreviewbutton.setVisibility(View.GONE );
                    viewHolder.I_mreview_list_reviewbutton.setVisibility(View.GONE);
                    viewHolder.T_mreview_list_reviewunitname.setVisibility(View.GONE);
                    viewHolder.T_mreview_list_state.setText("未通过");
                    break;
                // State 4 (ended) looks like state 2 and differs only in its label.
                case 4:
                    viewHolder.I_mreview_list_noreviewbutton.setVisibility(View.GONE );
                    viewHolder.I_mreview_list_reviewbutton.setVisibility(View.GONE);
                    viewHolder.T_mreview_list_reviewunitname.setVisibility(View.VISIBLE);
                    viewHolder.T_mreview_list_reviewunitname.setText(mData.get(position).getUnitname());
                    viewHolder.T_mreview_list_state.setText("已结束");
                    break;
                // Any other number, for example 0, only changes the label to "unknown".
                default:
                    viewHolder.T_mreview_list_state.setText("未知");
            }
        }

        // These two handlers are installed on every bind, whether or not mListener is set. Unlike
        // the row click, they look up the project id with the position passed to this bind call.
        // Code "1" rejects.
        viewHolder .I_mreview_list_noreviewbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//不通过
                Doreview("1",mData.get(position).getId());
            }
        });

        viewHolder.I_mreview_list_reviewbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//通过
                // Code "0" approves. The row is not updated locally afterwards, so its state label
                // changes only when the data is reloaded and rebound.
                Doreview("0",mData.get(position).getId());
            }
        });


        //利用监听器，将关联创建的View与点击事件进行绑定
        if (mListener != null){

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when tapped, so the listener gets the row's current
                    // index.
                    int position = viewHolder.getLayoutPosition();
                    mListener.onItemClick(viewHolder.itemView,position);
                }
            });
        }

    }




    //将item数目返回给RecyclerView
    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    //暴露给RecyclerView，设置点击事件后进行监听，然后进行你要的操作,这些都是自定义的
    public void setOnItemClickListener(MreviewlistAdapter.recyclerViewItemClickListener mOnItemClickListener) {
        this.mListener = mOnItemClickListener;
    }

    @Override
    public long getItemId(int position) {
        // An item's id is its position, so the id shifts when rows are inserted before it.
        return position;
    }

    public void addItem(List<GetAdminReviewlist> listmap){
        // Appends to the caller's list in place without notifying. The caller has to notify the
        // adapter afterwards.
        mData.addAll(listmap);
    }


    /**
     * Builds a NoHttp string request to UrlData.cd_url plus the ProjectManage path and adds four
     * form fields. It then queues the request on the CallServer instance, so this method returns
     * before the server answers. The outcome arrives only through the listener below.
     */
    private void Doreview(String code ,String projectid)
    {
        final Request<String> request = NoHttp.createStringRequest(UrlData.cd_url+"webapi/manage.asmx/ProjectManage");
        request.add("user",admin_user);
        request.add("pass", admin_pass);
        request.add("code",code);//不通过为1，通过为0
        request.add("projectid", projectid);//审核id
        // 2043 is the request's what value, which NoHttp passes back to each callback. None of
        // these callbacks branch on it.
        CallServer.getInstance().add(2043, request, new OnResponseListener() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response response) {
                // The response body is parsed into GetProjectManage by FastJsonTools.getPerson.
                // Its message is shown unchanged, so success and refusal both reach the user only
                // as server text.
                GetProjectManage gp= FastJsonTools.getPerson(response.get().toString(),GetProjectManage.class);
                Toast.makeText(activitycontext,gp.getMessage(),Toast.LENGTH_LONG).show();

            }
            @Override
            public void onFailed(int what, Response response) {
                // Every failed request shows the same fixed offline notice, and nothing is
                // retried.
                Toast.makeText(activitycontext, "抱歉,服务离线了,我们正在努力修复,过会再来吧!", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onFinish(int what) {
            }
        });
    }
}
