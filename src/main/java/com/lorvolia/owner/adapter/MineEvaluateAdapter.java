/*
 * Holds evaluations as raw JSON strings and shows each one as a row with name, star rating,
 * message and time in a RecyclerView. Each string is parsed again on every bind. clear and add
 * only change the list, so the caller has to notify the adapter afterwards for the view to
 * refresh.
 */
package com.lorvolia.owner.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorvolia.owner.R;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的评价列表，每一行是一条评价的JSON字符串
 */
public class MineEvaluateAdapter extends RecyclerView.Adapter<MineEvaluateAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mList = new ArrayList<>();
    /**
     * One formatter is reused for every row; RecyclerView binds on the main thread, so it is used
     * from one thread only.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public MineEvaluateAdapter(Context context) {
        mContext = context;
    }

    public void clear() {
        mList.clear();
    }

    public void add(String comment) {
        mList.add(comment);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(mContext).inflate(R.layout.mine_evaluate_item, parent, false);
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            JSONObject comment = new JSONObject(mList.get(position));
            holder.nameTv.setText(comment.optString("userName"));
            // Missing fields fall back to defaults: no star value shows 0 stars, and no time
            // formats millisecond zero.
            holder.starRb.setRating((float) comment.optDouble("commentStar", 0));
            holder.messageTv.setText(comment.optString("commentMessage"));
            holder.timeTv.setText(mFormatter.format(new Date(comment.optLong("commentTime"))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv, messageTv, timeTv;
        RatingBar starRb;

        ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so binding does not search the layout again.
            nameTv = (TextView) itemView.findViewById(R.id.mine_evaluate_item_name_tv);
            starRb = (RatingBar) itemView.findViewById(R.id.mine_evaluate_item_star_rb);
            messageTv = (TextView) itemView.findViewById(R.id.mine_evaluate_item_message_tv);
            timeTv = (TextView) itemView.findViewById(R.id.mine_evaluate_item_time_tv);
        }
    }
}
