/*
 * Binds a list of string-keyed maps to picture rows in a RecyclerView. onCreateViewHolder inflates
 * one row layout and caches its title, text and image views in a ViewHolder. onBindViewHolder then
 * copies the "title", "context" and "image" entries of the map at that position into those views.
 * The adapter keeps the caller's list itself, so addItem appends into that same list, and the
 * caller still has to notify the adapter before new rows appear. A click listener set before rows
 * are bound receives the tapped row and its current position.
 */
package com.ellalio.stkj.Adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellalio.stkj.cdslvolunteer.R;
import com.ellalio.stkj.slApp.BaseData;

import java.util.List;
import java.util.Map;

//图库适配器

public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ViewHolder> {

    /**
     * Null only if the constructor is given null. getItemCount treats that as zero rows, but
     * onBindViewHolder and addItem dereference the list directly.
     */
    private List<Map<String, Object>> mData = null;
    //有参构造将数据集导入
    public ImagesAdapter(List<Map<String, Object>> data) {
        mData = data;
    }
    //自定义viewholder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView T_title,T_context;
        public ImageView T_img;

        public ViewHolder(View view) {
            super(view);
            // The three views are looked up once per inflated row, so rebinding a recycled row
            // does not search the view tree again.
            T_title = (TextView) view.findViewById(R.id.Senne_listview_title);//标题
            T_context = (TextView) view.findViewById(R.id.Senne_listview_context);//内容/也是标题
            T_img = (ImageView) view.findViewById(R.id.Senne_listview_image);//图片
        }
    }

    //自定义监听器
    private recyclerViewItemClickListener mListener;
    public interface recyclerViewItemClickListener{
        void  onItemClick(View view,int position);
    }

    //创建新view，由LayoutManager调用
    @Override
    public ImagesAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //创建一个新View视图
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_imageslist_view, viewGroup, false);
        //将一些东西关联起来
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    //取代ListView的getView()  ,取代findViewById(),通过position，到mData取出数据，然后绑定到ViewHolder中的View
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        //利用Map的特性，把数据集按需反射到各自对应的控件中
        //因为图集大多只有图片，没有多少文本，这里的value如果为空，则用Title补位。
        if(TextUtils.isEmpty(mData.get(position).get("context").toString())){
            // When "context" is empty, the title fills the second line as well, so a map like
            // {"title":"A","context":""} shows "A" twice. Each key read here must hold a non-null
            // value, because toString is called on it directly.
            viewHolder.T_context.setText(mData.get(position).get("title").toString());
        }else{
            viewHolder.T_context.setText(mData.get(position).get("context").toString());
        }
        viewHolder.T_title.setText(mData.get(position).get("title").toString());
        // The placeholder is set before Downloadbindimg is handed the view and the "image" value.
        // A recycled row therefore shows the placeholder rather than the previous item's picture.
        viewHolder.T_img.setImageResource(R.mipmap.news_noimg);
        BaseData.Downloadbindimg(viewHolder.T_img, mData.get(position).get("image").toString());
        //利用监听器，将关联创建的View与点击事件进行绑定
        if (mListener != null){

            // The handler is attached only when a listener was set before this row was bound. Rows
            // bound earlier get no click handler until they are rebound.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time instead of reusing the bound one, so it
                    // stays correct after items shift without a rebind.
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
        // An item's id is its position, so the id of an item changes when rows are inserted before
        // it.
        return position;
    }

    public void addItem(List<Map<String, Object>> listmap){
        // Appends to the caller's list in place. Nothing is notified here, so the RecyclerView
        // only shows the new rows after the caller notifies it.
        mData.addAll(listmap);
    }


}
