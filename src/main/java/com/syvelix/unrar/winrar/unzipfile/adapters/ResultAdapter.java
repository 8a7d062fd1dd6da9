/*
 * Lists result names, drawing any name found in MainActivity.arrFail in one colour and all other
 * names in another. A tap on any row calls the listener with no arguments, so the listener cannot
 * tell which row was tapped.
 */
package com.syvelix.unrar.winrar.unzipfile.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvelix.unrar.winrar.unzipfile.R;
import com.syvelix.unrar.winrar.unzipfile.activities.MainActivity;
import com.syvelix.unrar.winrar.unzipfile.customs.SSTextViewItalic;

import java.util.ArrayList;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.RecyclerViewHolder> {
   private ArrayList<String> data = new ArrayList<>();
   private OnActionClick onActionClick;

   public interface OnActionClick {
      void onClicked();
   }

   public ResultAdapter(ArrayList<String> data, OnActionClick listener) {
      this.data = data;
      onActionClick = listener;
   }

   public class RecyclerViewHolder extends RecyclerView.ViewHolder {
      SSTextViewItalic tvName;

      public RecyclerViewHolder(View view) {
         super(view);
         tvName = view.findViewById(R.id.tv_name);
      }
   }

   @Override
   public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result_view, parent, false);
      return new RecyclerViewHolder(view);
   }

   @Override
   public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
      final String item = data.get(position);
      holder.tvName.setText(item);
      // The check uses string equality and scans the shared list on every bind. If a name appears
      // in arrFail, every row with that same name is drawn in the fail colour.
      if (MainActivity.arrFail.contains(item)) {
         holder.tvName.setTextColor(Color.parseColor("#f27678"));
      } else {
         holder.tvName.setTextColor(Color.parseColor("#b5e2ff"));
      }
      // The whole row is clickable.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            onActionClick.onClicked();
         }
      });
   }

   @Override
   public int getItemCount() {
      return data.size();
   }
}
