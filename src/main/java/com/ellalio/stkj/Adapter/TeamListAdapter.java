/*
 * Binds a list of string-keyed maps to RecyclerView rows, one row per map, showing unit name,
 * admin and phone/mobile text. onCreateViewHolder inflates a row layout, and ViewHolder caches its
 * three text views. onBindViewHolder fills those views from the map at that position and, when a
 * listener has been set, makes the row report its current position on click. The constructor's
 * list is held directly, so addItem grows the same list the rows are drawn from.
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

public class TeamListAdapter extends RecyclerView.Adapter<TeamListAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; getItemCount treats null as an empty list.
     */
    private List<Map<String,Object>> mData = null;
    private recyclerViewItemClickListener mListener;

    public TeamListAdapter(List<Map<String,Object>> data) {
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_teamlist_view, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // 绑定数据到ViewHolder上
        viewHolder.teamname.setText((String) mData.get(position).get("unitname"));
        // Values are joined into the string, so a missing key shows as the text "null".
        viewHolder.teamcaptain.setText("负责人:" + mData.get(position).get("admin"));
        // The "\\" in source is a single backslash in the shown text, between the phone and mobile
        // numbers.
        viewHolder.teamacontact.setText("电话:"+mData.get(position).get("telphone")+"\\手机:"+ mData.get(position).get("mobile"));


        // The listener is read at bind time, so setting it later only affects rows bound
        // afterwards.
        if (mListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time rather than captured at bind, since the
                    // holder can be reused for another row.
                    int position = viewHolder.getLayoutPosition();
                    mListener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView teamname;
        public TextView teamcaptain;
        public TextView teamacontact;

        public ViewHolder(View view) {
            super(view);

            teamname = (TextView) view.findViewById(R.id.Team_List_teamname);
            teamcaptain = (TextView) view.findViewById(R.id.Team_List_teamcaptain);
            teamacontact = (TextView) view.findViewById(R.id.Team_List_teamcontact);
        }
    }



    public interface recyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an item's id changes if rows before it shift.
        return position;
    }

    public void addItem(List<Map<String,Object>> listmap){
        // No change notification is sent here, so the caller must notify the adapter for new rows
        // to appear.
        mData.addAll(listmap);
    }

    public void setOnItemClickListener(recyclerViewItemClickListener mOnItemClickListener) {
       this.mListener = mOnItemClickListener;
    }
}
