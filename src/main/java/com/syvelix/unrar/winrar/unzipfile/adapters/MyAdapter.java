/*
 * Shows archive rows with the name, a shortened path, and a zip or rar icon. Selection is stored
 * as the choose flag on the caller's File objects, so whoever owns the list reads the chosen files
 * directly. Path shortening relies on getSdCardName to find a second storage volume.
 */
package com.syvelix.unrar.winrar.unzipfile.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.syvelix.unrar.winrar.unzipfile.R;
import com.syvelix.unrar.winrar.unzipfile.customs.SSTextViewBold;
import com.syvelix.unrar.winrar.unzipfile.customs.SSTextViewItalic;
import com.syvelix.unrar.winrar.unzipfile.objects.File;

import java.util.ArrayList;

/**
 * Lists archive files. When isSelectable is true, rows toggle their own choose flag, and several
 * can be chosen at once. When it is false, the tick is hidden and no click listeners are set.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.RecyclerViewHolder> {
   /**
    * The constructor replaces this with the caller's list, so choose flags toggled here are
    * visible outside.
    */
   private ArrayList<File> data = new ArrayList<>();
   private boolean isSelectable;
   private Context context;

   public class RecyclerViewHolder extends RecyclerView.ViewHolder {
      ImageView ivType;
      SSTextViewBold tvName;
      SSTextViewItalic tvPath;
      ToggleButton cbTick;
      RelativeLayout bgItem;

      public RecyclerViewHolder(View view) {
         super(view);
         ivType = view.findViewById(R.id.iv_type);
         tvName = view.findViewById(R.id.tv_name);
         tvPath = view.findViewById(R.id.tv_path);
         cbTick = view.findViewById(R.id.cb_tick);
         bgItem = view.findViewById(R.id.bg_item);
      }
   }

   public MyAdapter(Context context, ArrayList<File> data, boolean isSelectable) {
      this.data = data;
      this.isSelectable = isSelectable;
      this.context = context;
   }

   @Override
   public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view, parent, false);
      return new RecyclerViewHolder(view);
   }

   @Override
   public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
      final File item = data.get(position);
      holder.tvName.setText(item.getName());
      // For example, "/storage/emulated/0/a.rar" shows as "/0/a.rar". If the second volume is
      // "/storage/CARD", then "/storage/CARD/b.zip" shows as "/CARD/b.zip".
      String print = item.getPath().replace("/storage/emulated", "");
      // getSdCardName queries the storage directories on each call, and a bind can make up to
      // three calls. An empty result means no second volume was found, so only the emulated prefix
      // is stripped.
      if (!getSdCardName(context).equals("")) {
         print = print.replace(getSdCardName(context), getSdCardName(context).replace("storage/", ""));
      }
      holder.tvPath.setText(print);
      // The check is case-sensitive. Any path that does not end in lowercase ".zip", including
      // ".ZIP", gets the rar icon.
      if (item.getPath().endsWith(".zip")) {
         Glide.with(context).load(R.drawable.ic_zip).into(holder.ivType);
      } else {
         Glide.with(context).load(R.drawable.ic_rar).into(holder.ivType);
      }
      if (item.isChoose()) {
         holder.cbTick.setChecked(true);
      } else {
         holder.cbTick.setChecked(false);
      }
      if (!isSelectable) {
         holder.cbTick.setVisibility(View.GONE);
      } else {
         holder.cbTick.setVisibility(View.VISIBLE);
         // The row and the tick toggle the same flag. Each listener then sets the tick explicitly
         // from the new flag value, so the ToggleButton's own toggle cannot drift from the item
         // state.
         holder.bgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (item.isChoose()) {
                  holder.cbTick.setChecked(false);
                  item.setChoose(false);
               } else {
                  holder.cbTick.setChecked(true);
                  item.setChoose(true);
               }
            }
         });
         holder.cbTick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (item.isChoose()) {
                  holder.cbTick.setChecked(false);
                  item.setChoose(false);
               } else {
                  holder.cbTick.setChecked(true);
                  item.setChoose(true);
               }
            }
         });
      }
      Animation animation = AnimationUtils.loadAnimation(context, R.anim.rv_anim);
      animation.setDuration(500);
      holder.itemView.startAnimation(animation);
   }

   @Override
   public int getItemCount() {
      return data.size();
   }

   /**
    * Returns the root of the second external volume reported by getExternalFilesDirs, or "" when
    * there is none or anything throws. For example, "/storage/CARD/Android/data/pkg/files" yields
    * "/storage/CARD".
    */
   private String getSdCardName(Context context) {
      try {
         // Two slots; volumes after the second are not kept.
         String[] storage = new String[2];
         java.io.File[] storages = ContextCompat.getExternalFilesDirs(context, null);
         int i = 0;
         for (java.io.File file : storages) {
            if (file != null) {
               String applicationPath = file.getAbsolutePath();
               int index = applicationPath.indexOf("/Android/data/");
               if (i < 2 && index >= 0) {
                  if (index <= applicationPath.length()) {
                     storage[i] = applicationPath.substring(0, index);
                  }
               }
               // Only non-null entries advance i. A null entry, which marks unavailable storage,
               // does not take one of the two slots.
               i++;
            }
         }
         if (storage[1] != null) {
            return (storage[1]);
         } else {
            return "";
         }
      } catch (Exception ignored) {
         return "";
      }
   }
}
