/*
 * Binds a list of maps to rows that each show a title and an image, one map per row. Each map must
 * hold a "title" value, which is shown through toString, and an "img" value that is an int
 * drawable resource id.
 */
package com.raldator.intelligentrecorder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.intelligentrecorder.R;

import java.util.ArrayList;
import java.util.HashMap;

public class VipPrivilegeAdapter extends RecyclerView.Adapter<VipPrivilegeAdapter.ItemViewHolder> {
    private ArrayList<HashMap<String, Object>> data_arr;

    public VipPrivilegeAdapter(ArrayList<HashMap<String, Object>> data_arr) {
        this.data_arr = data_arr;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // A missing "title" key gives null here and toString throws a NullPointerException.
        holder.tv_title.setText(data_arr.get(position).get("title").toString());
        // The value must be a boxed Integer; any other type throws a ClassCastException, and null
        // throws a NullPointerException when it is unboxed.
        int img = (int) data_arr.get(position).get("img");
        holder.iv_word.setImageResource(img);
    }

    @Override
    public int getItemCount() {
        return data_arr.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_word;
        TextView tv_title;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_word = itemView.findViewById(R.id.iv_word);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
