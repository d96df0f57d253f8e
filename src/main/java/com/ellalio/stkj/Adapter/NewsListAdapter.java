/*
 * Binds news entries, each a map with "title", "context", "sorce" and "releasetime" values, to
 * text-only RecyclerView rows. onCreateViewHolder inflates the row and caches its four text views,
 * and onBindViewHolder copies the map at that position into them. getItemCount reports the list
 * size. A click listener set before binding receives the row and its current position, and addItem
 * appends into the caller's list in place.
 */
package com.ellalio.stkj.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellalio.stkj.cdslvolunteer.R;

import java.util.List;
import java.util.Map;

//新闻列表
public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder> {

    /**
     * Shared with the caller. getItemCount maps null to zero rows, while binding and addItem index
     * into the list directly.
     */
    private List<Map<String, Object>> mData = null;
    //有参构造将数据集导入
    public NewsListAdapter(List<Map<String, Object>> data) {
        mData = data;
    }
    //自定义viewholder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView T_title,T_context,T_sorce,T_time;

        public ViewHolder(View view) {
            super(view);
            T_title = (TextView) view.findViewById(R.id.Actioning_listview_title);//标题
            T_context = (TextView) view.findViewById(R.id.Actioning_listview_context);//内容
            T_sorce = (TextView) view.findViewById(R.id.Actioning_listview_sorce);//来源
            T_time = (TextView) view.findViewById(R.id.Actioning_listview_time);//时间
        }
    }

    //自定义监听器
    private recyclerViewItemClickListener mListener;
    public interface recyclerViewItemClickListener{
        void  onItemClick(View view,int position);
    }

    //创建新view，由LayoutManager调用
    @Override
    public NewsListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //创建一个新View视图
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_newslist_view, viewGroup, false);
        //将一些东西关联起来
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    //取代ListView的getView()  ,取代findViewById(),通过position，到mData取出数据，然后绑定到ViewHolder中的View
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        //利用Map的特性，把数据集按需反射到各自对应的控件中
        viewHolder.T_context.setText(mData.get(position).get("context").toString());
        // All four keys must hold non-null values, because toString is called on each one. A
        // missing key throws NullPointerException while the row binds.
        viewHolder.T_title.setText(mData.get(position).get("title").toString());
        viewHolder.T_sorce.setText(mData.get(position).get("sorce").toString());
        // The release time is shown as its value's string form, without any date formatting here.
        viewHolder.T_time.setText(mData.get(position).get("releasetime").toString());
        //利用监听器，将关联创建的View与点击事件进行绑定
        if (mListener != null){

            // The handler is attached only if a listener was set before this row was bound.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows items that moved since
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
        // adapter for the new rows to show.
        mData.addAll(listmap);
    }


}
