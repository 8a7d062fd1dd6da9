/*
 * Binds storage entries (Manager items) to rows that show the file name, or an "internal" label
 * for internal storage. Tapping a row reports the item and its bind-time position to the listener
 * after a 200 ms delay. Tapping the tick keeps at most one item chosen. The choose flag lives on
 * the Manager objects in the caller's list, so the caller can read the selection without a
 * callback.
 */
package com.syvelix.unrar.winrar.unzipfile.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.syvelix.unrar.winrar.unzipfile.R;
import com.syvelix.unrar.winrar.unzipfile.customs.SSTextView;
import com.syvelix.unrar.winrar.unzipfile.objects.Manager;

import java.util.ArrayList;

public class ManagerAdapter extends RecyclerView.Adapter<ManagerAdapter.RecyclerViewHolder> {
   /**
    * The constructor replaces this with the caller's own list, so flag changes made here are
    * visible to the caller.
    */
   private ArrayList<Manager> data = new ArrayList<>();
   private Context context;
   private OnActionClick onActionClick;

   public interface OnActionClick {
      void onClicked(Manager manager, int position);
   }

   public ManagerAdapter(Context context, ArrayList<Manager> data, OnActionClick listener) {
      this.context = context;
      this.data = data;
      onActionClick = listener;
   }

   public class RecyclerViewHolder extends RecyclerView.ViewHolder {
      ImageView ivFolder;
      SSTextView tvName;
      RelativeLayout bgItem;
      ToggleButton cbTick;
      RelativeLayout btTick;

      public RecyclerViewHolder(View view) {
         super(view);
         ivFolder = view.findViewById(R.id.iv_folder);
         tvName = view.findViewById(R.id.tv_name);
         bgItem = view.findViewById(R.id.bg_item);
         cbTick = view.findViewById(R.id.cb_tick);
         btTick = view.findViewById(R.id.bt_tick);
      }
   }

   @Override
   public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manager_view, parent, false);
      return new RecyclerViewHolder(view);
   }

   @Override
   public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
      // The position is captured at bind time. A click reports the index from the most recent bind
      // of this row.
      final Manager item = data.get(position);
      holder.tvName.setText(item.getFile().getName());
      holder.bgItem.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The Handler is created on the main thread during the click, so the callback runs
            // there 200 ms after the tap.
            new Handler().postDelayed(new Runnable() {
               @Override
               public void run() {
                  onActionClick.onClicked(item, position);
               }
            }, 200);
         }
      });
      if (item.isChoose()) {
         holder.cbTick.setChecked(true);
      } else {
         holder.cbTick.setChecked(false);
      }
      // This overrides the file name set above, so the two setText calls must stay in this order.
      if (item.isInternal()) {
         holder.tvName.setText(context.getResources().getString(R.string.internal));
      }
      holder.btTick.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (item.isChoose()) {
               holder.cbTick.setChecked(false);
               item.setChoose(false);
            } else {
               // Every flag is cleared before the tapped one is set, which limits the selection to
               // a single item. For example, with A chosen, tapping B clears A, sets B, and the
               // data-set refresh rebinds A's row unticked. Tapping a chosen item only unticks it,
               // which leaves nothing chosen.
               for(Manager k : data) {
                  k.setChoose(false);
               }
               notifyDataSetChanged();
               item.setChoose(true);
               holder.cbTick.setChecked(true);
               notifyDataSetChanged();
            }
         }
      });
      // The animation is loaded and started on every bind. Rows therefore replay it whenever
      // notifyDataSetChanged rebinds them, including after each tick change.
      Animation animation = AnimationUtils.loadAnimation(context, R.anim.rv_anim);
      animation.setDuration(300);
      holder.itemView.startAnimation(animation);
   }

   @Override
   public int getItemCount() {
      return data.size();
   }
}
