/*
 * Shows the user's own projects as RecyclerView rows built from GetAdminProjectlist objects. Each
 * project's numeric state decides its status label, its text colour and which action buttons are
 * visible. onCreateViewHolder inflates the row and caches its six views, and onBindViewHolder
 * fills them. When a row listener is set, onBindViewHolder also wires the whole row to that
 * listener and the QR-code button to the QR listener. addItem appends into the caller's list,
 * which the adapter keeps rather than copies.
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

import com.ellalio.stkj.cdslvolunteer.R;
import com.ellalio.stkj.javabean.GetAdminProjectlist;

import java.util.List;

/**
 * 我的项目列表
 */


public class MmyProjectlistAdapter extends RecyclerView.Adapter<MmyProjectlistAdapter.ViewHolder> {

    /**
     * Shared with the caller. getItemCount maps null to zero rows, while binding and addItem index
     * into the list directly.
     */
    private List<GetAdminProjectlist>  mData = null;
    private Context activitycontext;//父层上下文的申明
    private String admin_user,admin_pass;//用户信息
    //有参构造将数据集导入
    public MmyProjectlistAdapter(List<GetAdminProjectlist> data,String user,String pass,Context ct) {
        mData = data;
        admin_user=user;
        admin_pass=pass;
        activitycontext=ct;
    }
    //自定义viewholder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageButton I_mMyprojectlist_qcode;//二维码
        public ImageButton I_mMyprojectlist_userlist;//报名名单
        public ImageButton I_mMyprojectlist_overproject;//结束项目
        public TextView T_mMyprojectlist_name;//项目名称
        public TextView T_mMyprojectlist_time;//项目时间
        public TextView T_mMyprojectlist_state;//项目状态
        public ViewHolder(View view) {
            super(view);
            I_mMyprojectlist_overproject= (ImageButton) view.findViewById(R.id.mMyprojectlist_overproject);
            I_mMyprojectlist_qcode= (ImageButton) view.findViewById(R.id.mMyprojectlist_qcode);
            I_mMyprojectlist_userlist= (ImageButton) view.findViewById(R.id.mMyprojectlist_userlist);
            T_mMyprojectlist_name= (TextView) view.findViewById(R.id.mMyprojectlist_name);
            T_mMyprojectlist_time= (TextView) view.findViewById(R.id.mMyprojectlist_time);
            T_mMyprojectlist_state= (TextView)view. findViewById(R.id.mMyprojectlist_state);
        }
    }

    //自定义监听器
    private MmyProjectlistAdapter.recyclerViewItemClickListener mListener;
    public interface recyclerViewItemClickListener {
        void  onItemClick(View view, int position);
    }
//自定义二维码按钮监听器
    private qcodeButtonClickListener qcodeListener;
    public interface qcodeButtonClickListener {
        void onItemClick(View view, int position);
    }


    //创建新view，由LayoutManager调用
    @Override
    public MmyProjectlistAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //创建一个新View视图
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_mmy_projectlist_view, viewGroup, false);
        //将一些东西关联起来
        MmyProjectlistAdapter.ViewHolder vh = new MmyProjectlistAdapter.ViewHolder(view);
        return vh;
    }

    //取代ListView的getView()  ,取代findViewById(),通过position，到mData取出数据，然后绑定到ViewHolder中的View
    @Override
    public void onBindViewHolder(final MmyProjectlistAdapter.ViewHolder viewHolder, final int position) {

        // Rows whose state string is empty skip all of the filling below, so their text and
        // buttons are not touched in this bind.
        if(!TextUtils.isEmpty(mData.get(position).getState())){
            viewHolder.T_mMyprojectlist_name.setText(mData.get(position).getProjectname());
            viewHolder.T_mMyprojectlist_time.setText(mData.get(position).getEntrytime());
            // The state must be a decimal integer string: "2" parses to 2, while a value such as
            // "2a" makes parseInt throw NumberFormatException during binding.
            Integer s=Integer.parseInt(mData.get(position).getState());
            // Both buttons are hidden and the colour is reset to dark grey before the switch. Each
            // case then only turns on what it needs, so a recycled row keeps neither the buttons
            // nor the red text of its previous state.
            viewHolder.I_mMyprojectlist_qcode.setVisibility(View.GONE);
            viewHolder.I_mMyprojectlist_userlist.setVisibility(View.GONE);
            viewHolder.T_mMyprojectlist_state.setTextColor(Color.rgb(51,51,51));
            switch (s)
            {
            // State 1 (pending review) shows red-toned text and no buttons.
            case 1:
                viewHolder.T_mMyprojectlist_state.setText("待审核");
                viewHolder.T_mMyprojectlist_state.setTextColor(Color.rgb(214,111,112));
                break;
                // State 2 (recruiting) is the only state that shows both the QR-code button and
                // the sign-up list button.
                case 2:
                    viewHolder.I_mMyprojectlist_qcode.setVisibility(View.VISIBLE);
                    viewHolder .I_mMyprojectlist_userlist.setVisibility(View.VISIBLE);
                    viewHolder.T_mMyprojectlist_state.setText("招募中");
                break;
                // State 3 (not approved) keeps both buttons hidden and the grey text.
                case 3:
                    viewHolder.T_mMyprojectlist_state.setText("未通过");
                    break;
                // State 4 (ended) still offers the sign-up list, but no QR code.
                case 4:
                    viewHolder .I_mMyprojectlist_userlist.setVisibility(View.VISIBLE);
                    viewHolder.T_mMyprojectlist_state.setText("已结束");
                    break;
                // Any other number, for example 0 or 5, shows "unknown" with no buttons.
                default:
                    viewHolder.T_mMyprojectlist_state.setText("未知");
            }

        }


        //利用监听器，将关联创建的View与点击事件进行绑定
        if (mListener != null){

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when tapped, not captured at bind time, so it follows
                    // items that moved since binding.
                    int position = viewHolder.getLayoutPosition();
                    mListener.onItemClick(viewHolder.itemView,position);
                }
            });
            // The QR handler reports the row view and the row's current position, not the button
            // view itself.
            viewHolder.I_mMyprojectlist_qcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = viewHolder.getLayoutPosition();
                    qcodeListener.onItemClick(viewHolder.itemView,position);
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
    public void setOnItemClickListener(MmyProjectlistAdapter.recyclerViewItemClickListener mOnItemClickListener) {
        this.mListener = mOnItemClickListener;
    }
    //暴露给RecyclerView，设置二维码点击事件监听，然后进行你要的操作,这些都是自定义的
    public void SetQrcodeClickListener(MmyProjectlistAdapter.qcodeButtonClickListener qlitener) {
        this.qcodeListener = qlitener;
    }


    @Override
    public long getItemId(int position) {
        // An item's id is its position, so the id shifts when rows are inserted before it.
        return position;
    }

    public void addItem(List<GetAdminProjectlist> listmap){
        // Appends to the caller's list in place without notifying. The caller has to notify the
        // adapter afterwards.
        mData.addAll(listmap);
    }




}
