/*
 * Shows volunteer projects, each a map of string keys, as RecyclerView rows. Each row has a
 * project name, a labelled service duration, a recruit count and a contact, plus a state badge
 * whose colours depend on its text. onCreateViewHolder inflates the row and caches its five text
 * views, and onBindViewHolder fills them from the map at that position. A click listener set
 * before binding receives the row and its current position. addItem appends into the caller's list
 * in place.
 */
package com.ellalio.stkj.Adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellalio.stkj.cdslvolunteer.R;

import java.util.List;
import java.util.Map;

//项目列表适配器

public class ProjectListAdapter extends RecyclerView.Adapter<ProjectListAdapter.ViewHolder> {

    /**
     * Shared with the caller. getItemCount maps null to zero rows, while binding and addItem index
     * into the list directly.
     */
    private List<Map<String, Object>> mData = null;
    //有参构造将数据集导入
    public ProjectListAdapter(List<Map<String, Object>> data) {
        mData = data;
    }
    //自定义viewholder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView T_unitname,T_whenlong,T_num,T_vstate,T_contact;

        public ViewHolder(View view) {
            super(view);
            T_unitname = (TextView) view.findViewById(R.id.Project_List_name);//项目名称
            T_whenlong = (TextView) view.findViewById(R.id.Project_List_whenlong);//服务时长
            T_num = (TextView) view.findViewById(R.id.Project_List_num);//招募人数
            T_vstate = (TextView) view.findViewById(R.id.Project_List_vstate);//项目状态
            T_contact = (TextView) view.findViewById(R.id.Project_List_contact);//联系方式
        }
    }

    //自定义监听器
    private recyclerViewItemClickListener mListener;
    public interface recyclerViewItemClickListener{
        void  onItemClick(View view,int position);
    }

    //创建新view，由LayoutManager调用
    @Override
    public ProjectListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //创建一个新View视图
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_projectlist_view, viewGroup, false);
        //将一些东西关联起来
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    //取代ListView的getView()  ,取代findViewById(),通过position，到mData取出数据，然后绑定到ViewHolder中的View
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        //利用Map的特性，把数据集按需反射到各自对应的控件中
        viewHolder.T_unitname.setText(mData.get(position).get("projectname").toString());
        // The label text is added here, so the maps carry bare values: a "whenlong" of "3" is
        // shown as "服务时长:3". Every key read must hold a non-null value, because toString is called
        // on it.
        viewHolder.T_whenlong.setText("服务时长:"+mData.get(position).get("whenlong").toString());
        viewHolder.T_num.setText("招募人数:"+mData.get(position).get("num").toString());
        viewHolder.T_vstate.setText(mData.get(position).get("vstate").toString());
        // An exact text match on "长期" (long-term) gives the badge an orange background, and any
        // other text gives it grey. Both branches set the text colour and the background, so a
        // recycled row never keeps the previous badge colours.
        if(mData.get(position).get("vstate").toString().equals("长期")){
            viewHolder.T_vstate.setBackgroundColor(Color.parseColor("#FF7800"));
            viewHolder.T_vstate.setTextColor(Color.parseColor("#ffffff"));
        }else{
            viewHolder.T_vstate.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.T_vstate.setBackgroundColor(Color.parseColor("#999999"));
        }
        // The "telphone" value is shown after the contact label as it stands, with no formatting.
        viewHolder.T_contact.setText("联系方式:"+mData.get(position).get("telphone").toString());
        //利用监听器，将关联创建的View与点击事件进行绑定
        if (mListener != null){

            // The handler is attached only if a listener was set before this row was bound.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when tapped, so it follows items that moved since
                    // binding.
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
    public void setOnItemClickListener(recyclerViewItemClickListener mOnItemClickListener) {
        this.mListener = mOnItemClickListener;
    }
    @Override
    public long getItemId(int position) {
        // An item's id is its position, so the id shifts when rows are inserted before it.
        return position;
    }

    public void addItem(List<Map<String, Object>> listmap){
        // Appends to the caller's list in place without notifying. The caller must notify the
        // adapter afterwards.
        mData.addAll(listmap);
    }


}
