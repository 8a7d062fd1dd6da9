/*
 * Lists folder paths with the first row drawn as a home entry and the rest as named steps. Each
 * row shows only the last path segment. Taps go to the listener after 200 ms: a home tap through
 * onHomeClicked with no arguments, and any other row through onClicked with its full path and
 * bind-time position.
 */
package com.syvelix.unrar.winrar.unzipfile.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvelix.unrar.winrar.unzipfile.R;
import com.syvelix.unrar.winrar.unzipfile.customs.SSTextView;

import java.io.File;
import java.util.ArrayList;

public class QuickAdapter extends RecyclerView.Adapter<QuickAdapter.RecyclerViewHolder> {
   public static final String TAG = "QuickAdapter";
   private ArrayList<String> data = new ArrayList<>();
   private Context context;
   private OnActionClick onActionClick;
   private String font;

   public interface OnActionClick {
      void onClicked(String path, int position);

      void onHomeClicked();
   }

   public QuickAdapter(Context context, ArrayList<String> data, OnActionClick onActionClick) {
      this.context = context;
      this.data = data;
      this.onActionClick = onActionClick;
   }

   public class RecyclerViewHolder extends RecyclerView.ViewHolder {
      SSTextView tvLink;
      ImageView ivNext;
      RelativeLayout bgHome;
      LinearLayout bgNotHome;

      public RecyclerViewHolder(View view) {
         super(view);

         tvLink = view.findViewById(R.id.tv_link);
         ivNext = view.findViewById(R.id.iv_next);
         bgHome = view.findViewById(R.id.bg_home);
         bgNotHome = view.findViewById(R.id.bg_not_home);
      }
   }

   @Override
   public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      return new RecyclerViewHolder(inflater.inflate(R.layout.item_quick, parent, false));
   }

   @Override
   public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
      final String item = data.get(position);
      // For example, "/storage/emulated/0/Download" shows as "Download". If constructing the File
      // throws, for instance on a null item, the raw item text is shown instead.
      try {
         File file = new File(item);
         holder.tvLink.setText(file.getName());
      } catch (Exception e) {
         holder.tvLink.setText(item);
      }
      // Row 0 is always the home row, whatever path it holds, and its path is never reported to
      // the listener.
      if (position == 0) {
         holder.bgHome.setVisibility(View.VISIBLE);
         holder.bgNotHome.setVisibility(View.GONE);
      } else {
         holder.bgNotHome.setVisibility(View.VISIBLE);
         holder.bgHome.setVisibility(View.GONE);
      }
      // Both listeners are attached on every row. Only the layout made visible above can actually
      // receive taps.
      holder.bgNotHome.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            new Handler().postDelayed(new Runnable() {
               @Override
               public void run() {
                  onActionClick.onClicked(item, position);
               }
            }, 200);
         }
      });
      holder.bgHome.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            new Handler().postDelayed(new Runnable() {
               @Override
               public void run() {
                  onActionClick.onHomeClicked();
               }
            }, 200);
         }
      });
   }

   @Override
   public int getItemCount() {
      return data.size();
   }
}
