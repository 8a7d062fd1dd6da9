/*
 * Entry screen that scans device storage for .rar and .zip files. onAttach resolves the primary
 * external storage root into system and a secondary volume root into sd, setting active when such
 * a volume is found. On API 23 and up the scan button first checks storage permissions and only
 * requests them when they are missing. Otherwise ScanJunkFile clears MainActivity.arrFileTotal,
 * walks both roots recursively through getListFiles on a background thread, and then opens
 * ScanFragment.
 */
package com.syvelix.unrar.winrar.unzipfile.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import com.syvelix.unrar.winrar.unzipfile.R;
import com.syvelix.unrar.winrar.unzipfile.activities.MainActivity;
import com.syvelix.unrar.winrar.unzipfile.customs.SSTextViewBold;
import com.syvelix.unrar.winrar.unzipfile.ultils.Ultils;

import java.io.File;
import java.io.IOException;

public class StartFragment extends Fragment {

    private Context context;
    /**
     * Static and shared: true when getSdCardName finds a second storage volume during onAttach.
     */
    public static boolean active;
    private RelativeLayout btScan;
    private SSTextViewBold tvScan;
    private SpinKitView spv;
    private ScanJunkFile scanJunkFile;


    /**
     * Stays null, or keeps its earlier value, when getCanonicalPath throws; doInBackground skips a
     * null root.
     */
    public static File system;
    public static File sd;
    private static final String[] PERMISSION = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        try {
            system = new File(Environment.getExternalStorageDirectory().getCanonicalPath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // sd is assigned before the name is checked; doInBackground calls getSdCardName again
            // before scanning it.
            sd = new File(getSdCardName(context));
            if (!getSdCardName(context).equals("")) {
                active = true;
            } else {
                active = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start, container, false);
        tvScan = view.findViewById(R.id.tv_scan);
        btScan = view.findViewById(R.id.bt_scan);
        spv = view.findViewById(R.id.spin_kit);
        // Spinner hidden and label shown until a scan starts.
        spv.setVisibility(View.GONE);
        tvScan.setVisibility(View.VISIBLE);

        ImageView ivLogo = view.findViewById(R.id.iv_logo);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_myself);
        Glide.with(this).load(R.drawable.ic_logo).into(ivLogo);
        ivLogo.startAnimation(animation);

        btScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permission checks apply only from Android M; on older versions the scan
                // starts directly.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    if (Ultils.checkPermission(PERMISSION, context)!= PackageManager.PERMISSION_GRANTED){
                            // This branch only requests the permissions with request code 11; it
                            // does not start the scan.
                            getActivity().requestPermissions(PERMISSION, 11);
                    }else{
                        scanJunkFile = new ScanJunkFile();
                        scanJunkFile.execute();
                    }
                }else{
                    scanJunkFile = new ScanJunkFile();
                    scanJunkFile.execute();
                }
            }
        });

        return view;
    }

    class ScanJunkFile extends AsyncTask<Void, String, Void> {

        public ScanJunkFile() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Removing the listener stops a second tap from starting another scan; this class
            // never restores it, so only a new StartFragment view has an active button.
            btScan.setOnClickListener(null);
            // Results are cleared before scanning, so they do not pile up across scans.
            MainActivity.arrFileTotal.clear();
            spv.setVisibility(View.VISIBLE);
            tvScan.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (system != null) {
                getListFiles(system);
                
            }

            try {
                // The secondary volume is scanned only when one exists; an exception here is
                // logged, and the results already found under system are kept.
                if (!getSdCardName(context).equals("") && sd != null) {
                    getListFiles(sd);
                    
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A fragment detached during the scan, as on a rotation, has no activity to show it in.
            if (isAdded()) {
                Ultils.replaceFragment(getActivity(), new ScanFragment(), "scan");
            }
        }
    }

     // method use for external sdcard
    public String getSdCardName(Context context) throws Exception {
        String[] externalStorage = new String[2];
        File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(context, null);
        int counter = 0;
        for (File file : externalFilesDirs) {
            if (file != null) {
                String absolutePath = file.getAbsolutePath();
                int pathIndex = absolutePath.indexOf("/Android/data/");
                // A path without the marker leaves its slot null but still advances the counter.
                // Volumes after the second are not kept.
                if (counter < 2 && pathIndex >= 0 && pathIndex <= absolutePath.length())
                    externalStorage[counter] = absolutePath.substring(0, pathIndex);

                counter++;
            }
        }
        
        // Index 1 is the second non-null entry, because a null entry does not advance counter.
        return externalStorage[1] != null ? externalStorage[1] : "";
    }

    /**
     * Depth-first walk that appends every matching file under folder to MainActivity.arrFileTotal
     * in listing order.
     */
    private void getListFiles(File folder) {
    	
	   File[] files = folder.listFiles();
        // unreadable directories yield null
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                getListFiles(file);
            } else {
        			// keep only zip and rar files
                String name = file.getName();
                // endsWith is case sensitive, so a file named "A.ZIP" is not added.
                if (name.endsWith(".rar") || name.endsWith(".zip")) {
                    MainActivity.arrFileTotal.add(new com.syvelix.unrar.winrar.unzipfile.objects.File(file.getPath(), name, false));
                }
            }
        }
		
    }

 }
