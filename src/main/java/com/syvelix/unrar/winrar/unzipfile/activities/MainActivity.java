/*
 * Hosts the app's screen. On creation it shows the start fragment, loads two background images,
 * initializes the SDK and ad helpers, and shows or hides the ad container according to ad
 * callbacks. Its public static fields are state shared with other screens. `current` names the
 * visible screen and decides what back does, and arrFail is read by ResultAdapter to colour failed
 * entries. Back on "option" asks for confirmation, on "manager" sends a "back_manager" broadcast,
 * on "scan" returns to start, on "done" does nothing, and on "start" may ask for a rating before
 * finishing.
 */
package com.syvelix.unrar.winrar.unzipfile.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zer.android.newsdk.ZAndroidSDK;
import com.syvelix.unrar.winrar.unzipfile.R;
import com.syvelix.unrar.winrar.unzipfile.customs.RateDialog;
import com.syvelix.unrar.winrar.unzipfile.fragments.StartFragment;
import com.syvelix.unrar.winrar.unzipfile.listeners.RateListener;
import com.syvelix.unrar.winrar.unzipfile.objects.File;
import com.syvelix.unrar.winrar.unzipfile.ultils.Ads;
import com.syvelix.unrar.winrar.unzipfile.ultils.SharedPreferencesManager;
import com.syvelix.unrar.winrar.unzipfile.ultils.Ultils;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
   public static final String TAG = "MainActivity";
   private RelativeLayout ads;
   public static ArrayList<File> arrFile = new ArrayList<>();
   /**
    * Compared in onBackPressed. The switch has no default, so while this stays at its empty
    * initial value, or holds any unlisted tag, back does nothing at all.
    */
   public static String current = "";
   private BroadcastReceiver receiver;
   private IntentFilter filter;
   private ImageView bg;
   public static ArrayList<File> arrFileTotal = new ArrayList<>();
   public static int type = -1;
   public static boolean isDone;
   public static ArrayList<String> arrDone = new ArrayList<>();
   public static ArrayList<String> arrFail = new ArrayList<>();

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_main);
      initViews();
   }

   private void initViews() {
      ads = findViewById(R.id.layout_ads);
      Ultils.replaceFragment(this, new StartFragment(), "start");
      Glide.with(this).load(R.drawable.bg_sky).into((ImageView) findViewById(R.id.bg_sky));
      Glide.with(this).load(R.drawable.bg_star).into((ImageView) findViewById(R.id.bg_star));
      ZAndroidSDK.init(this);
      Ads.f(this);
      // The banner container starts in whatever state the layout gives it, is hidden on a load
      // error, and is shown once an ad loads or opens.
      Ads.b(this, ads, new Ads.OnAdsListener() {
         @Override
         public void onError() {
            ads.setVisibility(View.GONE);
         }

         @Override
         public void onAdLoaded() {
            ads.setVisibility(View.VISIBLE);
         }

         @Override
         public void onAdOpened() {
            ads.setVisibility(View.VISIBLE);
         }
      });
   }

   @Override
   public void onBackPressed() {
      switch (current) {
         case "option":
            showDialogCancel();
            break;
         case "manager":
            // Back on the manager screen is handled by whichever receiver listens for this action,
            // not here.
            sendBroadcast(new Intent("back_manager"));
            break;
         case "scan":
            Ultils.replaceFragment(this, new StartFragment(), "start");
            break;
         // Back is deliberately swallowed on the done screen, so the user cannot leave it this
         // way.
         case "done":
            break;
         case "start":
            // The rate prompt appears only while getRate returns false. Both buttons finish the
            // activity, and "rate" also calls rateApp after finish() with this activity as
            // context.
            if (!SharedPreferencesManager.getRate(this)) {
               final RateDialog dialog = new RateDialog(this, new RateListener() {
                  @Override
                  public void onLaterClicked() {
                     finish();
                  }

                  @Override
                  public void onRateClicked() {
                     finish();
                     Ultils.rateApp(MainActivity.this);
                  }
               });
               // The transparent background and zoom animation are applied to the window before
               // show() so the first appearance already uses them.
               dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
               dialog.getWindow().setWindowAnimations(R.style.zoom_2);
               dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
               dialog.show();
            } else {
               finish();
            }
            break;
      }
   }

   /**
    * Confirms leaving the option screen. Exit swaps in the start fragment and then dismisses.
    * Cancel only dismisses, leaving the option screen and `current` unchanged.
    */
   private void showDialogCancel() {
      final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
      View view = LayoutInflater.from(this).inflate(R.layout.dialog_cancel, null);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      dialog.getWindow().getAttributes().windowAnimations = R.style.zoom_2;
      RelativeLayout btExit = view.findViewById(R.id.bt_exit);
      RelativeLayout btCancel = view.findViewById(R.id.bt_cancel);
      btCancel.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog.dismiss();
         }
      });
      btExit.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Ultils.replaceFragment(MainActivity.this, new StartFragment(), "start");
            dialog.dismiss();
         }
      });
      dialog.setContentView(view);
      dialog.show();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // unregisterReceiver throws for a receiver that is not registered. The exception is
      // swallowed so destruction still completes.
      try {
         unregisterReceiver(receiver);
      } catch (Exception e) {

      }
   }
}
