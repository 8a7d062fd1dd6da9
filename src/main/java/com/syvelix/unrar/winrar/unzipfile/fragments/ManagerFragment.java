/*
 * Lets the user pick a destination folder by walking the folder trees of internal storage and,
 * when a second storage volume is found, of that volume too. arr feeds the vertical folder list
 * and arrQuick feeds the horizontal breadcrumb. Folder clicks, breadcrumb clicks and a broadcast
 * receiver all rebuild both lists in place, sharing depth, currentFile and isSystem. The receiver
 * handles back, reload and empty-list actions that the fragment also sends to itself. Select saves
 * the first chosen folder's path through SharedPreferencesManager and returns to OptionFragment.
 */
package com.syvelix.unrar.winrar.unzipfile.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syvelix.unrar.winrar.unzipfile.R;
import com.syvelix.unrar.winrar.unzipfile.activities.MainActivity;
import com.syvelix.unrar.winrar.unzipfile.adapters.ManagerAdapter;
import com.syvelix.unrar.winrar.unzipfile.adapters.QuickAdapter;
import com.syvelix.unrar.winrar.unzipfile.customs.SSTextView;
import com.syvelix.unrar.winrar.unzipfile.customs.SSTextViewBold;
import com.syvelix.unrar.winrar.unzipfile.objects.Manager;
import com.syvelix.unrar.winrar.unzipfile.ultils.SharedPreferencesManager;
import com.syvelix.unrar.winrar.unzipfile.ultils.Ultils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Must be attached before its view is built, because onAttach fills context, system, sd and the
 * root entries that initViews passes to the adapter.
 */
public class ManagerFragment extends Fragment {

    public static final String TAG="ManagerFragment";

    private Context context;

    private RecyclerView rvManager,rvQuick;

    /**
     * Folder entries shown by rvManager; every handler clears and refills this same list rather
     * than reassigning it, then calls notifyDataSetChanged.
     */
    private ArrayList<Manager> arr=new ArrayList<>();
    /**
     * Breadcrumb entries: an empty string in slot 0, then a storage label, then ancestor paths
     * down to currentFile, e.g. ["", internal label, ".../Download"].
     */
    private ArrayList<String> arrQuick=new ArrayList<>();
    private ManagerAdapter adapter;

    private SSTextViewBold btCancel,btSelect;

    private QuickAdapter quickAdapter;
    /**
     * system is the canonical internal storage root and sd the second volume's root; the
     * breadcrumb walks stop when an ancestor's path equals one of these.
     */
    private File system,sd;

    /**
     * True only when getSdCardName found a second volume; decides whether the root level lists a
     * second entry.
     */
    private boolean active=false;

    private BroadcastReceiver receiver;
    private IntentFilter filter;

    private SSTextView tvNoFolder;

    /**
     * Which tree is browsed, chosen on the first folder click and read by every breadcrumb
     * rebuild.
     */
    private boolean isSystem;

    private int depth=0;
    private int t2=0;

    /**
     * Folder whose subfolders arr holds; reload and back both start from it.
     */
    private File currentFile;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;

        try {
            // Canonical form gives the absolute path with symlinks resolved; it is the string the
            // parent walks compare against.
            system=new File(Environment.getExternalStorageDirectory().getCanonicalPath());
        }catch (IOException e){
            e.printStackTrace();
        }

        try {
            sd=new File(getSdCardName(context));

            // An empty result means no second volume, so only the internal root is listed.
            if(!getSdCardName(context).equals("")){
                active=true;
            }else {
                active=false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // arr is a field, so entries from an earlier attach are cleared before the roots are added
        // again.
        arr.clear();
        // The internal root goes first; the folder click handler treats index 0 at depth 1 as
        // internal storage.
        arr.add(new Manager(system,false,true));
        if(active)arr.add(new Manager(sd,false));

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_manager,container,false);
        initViews(v);

        return v;
    }

    private void initViews(View view){
        rvManager=view.findViewById(R.id.rv_manager);
        rvQuick=view.findViewById(R.id.rv_quick_path);
        btCancel=view.findViewById(R.id.bt_cancel);
        btSelect=view.findViewById(R.id.bt_select);
        tvNoFolder=view.findViewById(R.id.tv_no_folder);

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves without writing any path.
                Ultils.replaceFragment(getActivity(),new OptionFragment(),"option");
            }
        });

        btSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean chosen=false;

                SharedPreferencesManager.getOptionPath(context);

                // Only the first entry with its choose flag set is saved; break stops later chosen
                // entries from overwriting it.
                for (Manager n : arr){
                    if(n.isChoose()){
                        chosen=true;
                        SharedPreferencesManager.setOptionPath(context,n.getFile().getPath());
                        break;
                    }
                }

                // With nothing chosen the user stays here and only sees a toast.
                if(chosen==false){
                    Toast.makeText(context,getResources().getString(R.string.none_path),Toast.LENGTH_SHORT).show();
                }else {
                    MainActivity.type=1;
                    Ultils.replaceFragment(getActivity(),new OptionFragment(),"option");
                }
            }
        });


        adapter=new ManagerAdapter(context, arr, new ManagerAdapter.OnActionClick() {
            @Override
            public void onClicked(final Manager manager, int index) {

                // manager is already held by reference, so clearing arr first does not lose the
                // clicked folder.
                arr.clear();
                // listFiles() returns null for a folder that cannot be read; it then lists as
                // empty, as in the reload path.
                File[] files=manager.getFile().listFiles();
                if(files!=null)for(final File n : files){
                    if(n.isDirectory()&&!n.isHidden()) {
                        arr.add(new Manager(n, false));
                    }
                }

                currentFile=manager.getFile();
                // Names are ordered without regard to case, so "apps" comes before "Backup".
                Collections.sort(arr, new Comparator<Manager>() {
                    @Override
                    public int compare(Manager o1, Manager o2) {
                        return o1.getFile().getName().compareToIgnoreCase(o2.getFile().getName());
                    }
                });

                // sendBroadcast delivers later on the main thread, so the no_folder handler sees
                // arr after it has been refilled.
                context.sendBroadcast(new Intent("no_folder"));
                adapter.notifyDataSetChanged();
                // At depth 0 the storage roots are shown, at 1 a root's folders are listed, and
                // each further click adds one. The back and breadcrumb handlers
                // depend on this count.
                depth++;

                arrQuick.clear();
                File f=currentFile;
                arrQuick.add(f.getPath());

                // On the first level the clicked root decides which storage is browsed
                if(depth==1) {
                    if(index==0){
                        isSystem=true;
                    }else isSystem=false;

                }

                // Worked example: at depth 2 after clicking ".../Download", the list starts as
                // [".../Download"]; its parent equals system, so the loop stops and the internal
                // label is added. At depth 1 currentFile is the root itself, so the walk climbs
                // past it until getParentFile returns null, and the empty catch absorbs the
                // exception.
                try {
                    if(isSystem){
                        while(!f.getParentFile().getPath().equals(system.getPath())){
                            f=f.getParentFile();
                            arrQuick.add(f.getPath());
                        }

                        arrQuick.add(getResources().getString(R.string.internal));
                    }else {
                        while(!f.getParentFile().getPath().equals(sd.getPath())){
                            f=f.getParentFile();
                            arrQuick.add(f.getPath());
                        }

                        arrQuick.add(getResources().getString(R.string.micro_sd));
                    }
                }catch (Exception e){

                }
                // The walk collects entries from the deepest folder outward, so reversing puts the
                // storage label first.
                Collections.reverse(arrQuick);

                // Replaces the partial list left by the depth 1 walk with just the storage label.
                if(depth==1){
                    arrQuick.clear();

                    if(isSystem){
                        arrQuick.add(getResources().getString(R.string.internal));
                    }else {
                        arrQuick.add(getResources().getString(R.string.micro_sd));
                    }
                }

                // Slot 0 is kept for the home entry, so each breadcrumb index equals the folder
                // depth. In the example the list is ["", internal label, ".../Download",
                // ".../Download/a"], and the last entry has index 3, matching depth after three
                // clicks.
                arrQuick.add(0,"");

                quickAdapter.notifyDataSetChanged();
            }
        });

        LinearLayoutManager lm=new LinearLayoutManager(context);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        rvManager.setLayoutManager(lm);
        rvManager.setAdapter(adapter);

        // Breadcrumb taps jump straight to an ancestor; index is the tapped slot, which equals
        // that folder's depth.
        quickAdapter=new QuickAdapter(context, arrQuick, new QuickAdapter.OnActionClick() {
            @Override
            public void onClicked(String path, int index) {

                try {
                    // For a storage label, path is not a real folder; the parent walk below then
                    // throws and the catch handles it.
                    File f=new File(path);

                    currentFile=f;

                    arrQuick.clear();
                    File fs=currentFile;
                    arrQuick.add(fs.getPath());

                    // depth is set before the parent walk because tapping a storage label makes
                    // that walk throw, and the catch relies on depth already holding the tapped
                    // index.
                    depth=index;

                    // Same walk as the folder click handler, but with no empty catch, so a failure
                    // goes to the label branch.
                    if(isSystem){
                        while(!fs.getParentFile().getPath().equals(system.getPath())){
                            fs=fs.getParentFile();
                            arrQuick.add(fs.getPath());
                        }

                        arrQuick.add(getResources().getString(R.string.internal));
                    }else {
                        while(!fs.getParentFile().getPath().equals(sd.getPath())){
                            fs=fs.getParentFile();
                            arrQuick.add(fs.getPath());
                        }

                        arrQuick.add(getResources().getString(R.string.micro_sd));
                    }

                    Collections.reverse(arrQuick);
                    arrQuick.add(0,"");

                    quickAdapter.notifyDataSetChanged();
                    // Relisting is left to the receiver, which reads currentFile as set above.
                    context.sendBroadcast(new Intent("reload_manager"));

                }catch (Exception e){
                    // Reached when path is a storage label rather than a folder, because
                    // File(label) has no parent and the walk throws. Any string other than the
                    // internal label lands on the SD card root.
                    if(path.equals(getResources().getString(R.string.internal))){
                        // Returns to the internal root with depth already set to the tapped index,
                        // 1.
                        currentFile=system;

                        arrQuick.clear();
                        arrQuick.add(getResources().getString(R.string.internal));
                        context.sendBroadcast(new Intent("reload_manager"));
                        arrQuick.add(0,"");

                        quickAdapter.notifyDataSetChanged();
                    }else {
                        currentFile=sd;
                        arrQuick.clear();
                        arrQuick.add(getResources().getString(R.string.micro_sd));

                        context.sendBroadcast(new Intent("reload_manager"));

                        arrQuick.add(0,"");

                        quickAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onHomeClicked() {
                // Resetting depth to 0 puts the back handler in its root state, where the next
                // back leaves this screen.
                depth=0;

                arrQuick.clear();
                quickAdapter.notifyDataSetChanged();

                arr.clear();
                arr.add(new Manager(system,false,true));

                if(active)arr.add(new Manager(sd,false));

                context.sendBroadcast(new Intent("no_folder"));
                adapter.notifyDataSetChanged();
            }
        });

        LinearLayoutManager lm2=new LinearLayoutManager(context);
        lm2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvQuick.setLayoutManager(lm2);
        rvQuick.setAdapter(quickAdapter);

        initReceiver();
    }

    /**
     * Handles three actions: back_manager moves up one level, reload_manager relists currentFile,
     * and no_folder shows the empty label when arr is empty.
     */
    private void initReceiver(){
        receiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                switch (i.getAction()){
                    case "back_manager":

                        // At depth 1 going back shows the storage roots again and empties the
                        // breadcrumb.
                        if(depth==1){
                            arr.clear();

                            arr.add(new Manager(system,false,true));
                            if(active)arr.add(new Manager(sd,false));
                            Collections.sort(arr, new Comparator<Manager>() {
                                @Override
                                public int compare(Manager o1, Manager o2) {
                                    return o1.getFile().getName().compareToIgnoreCase(o2.getFile().getName());
                                }
                            });

                            depth=0;

                            arrQuick.clear();
                            quickAdapter.notifyDataSetChanged();

                            c.sendBroadcast(new Intent("no_folder"));

                            adapter.notifyDataSetChanged();
                        }else if(depth==0){
                            Ultils.replaceFragment(getActivity(),new OptionFragment(),"option");
                            onDetach();
                        }else {

                            try {
                                // Worked example: at depth 3 in ".../Download/a", back moves
                                // currentFile to ".../Download" and depth to 2, and the breadcrumb
                                // is rebuilt the same way as on a folder click.
                                currentFile=currentFile.getParentFile();

                                arr.clear();
                                // listFiles returns null for an unreadable folder; the loop then
                                // throws and the outer catch goes back to the roots.
                                for(File f : currentFile.listFiles()){
                                    if(f.isDirectory()&&!f.isHidden()){
                                        arr.add(new Manager(f,false));
                                    }
                                }

                                Collections.sort(arr, new Comparator<Manager>() {
                                    @Override
                                    public int compare(Manager o1, Manager o2) {
                                        return o1.getFile().getName().compareToIgnoreCase(o2.getFile().getName());
                                    }
                                });

                                depth--;

                                arrQuick.clear();
                                File f=currentFile;
                                arrQuick.add(f.getPath());

                                // As on a folder click, the walk throws at depth 1 and the empty
                                // catch keeps the partial list for the override below.
                                try {
                                    if(isSystem){
                                        while(!f.getParentFile().getPath().equals(system.getPath())){
                                            f=f.getParentFile();
                                            arrQuick.add(f.getPath());
                                        }

                                        arrQuick.add(getResources().getString(R.string.internal));
                                    }else {
                                        while(!f.getParentFile().getPath().equals(sd.getPath())){
                                            f=f.getParentFile();
                                            arrQuick.add(f.getPath());
                                        }

                                        arrQuick.add(getResources().getString(R.string.micro_sd));
                                    }
                                }catch (Exception e){

                                }
                                Collections.reverse(arrQuick);

                                if(depth==1){
                                    arrQuick.clear();
                                    if(isSystem){
                                        arrQuick.add(getResources().getString(R.string.internal));
                                    }else {
                                        arrQuick.add(getResources().getString(R.string.micro_sd));
                                    }

                                }

                                arrQuick.add(0,"");

                                quickAdapter.notifyDataSetChanged();

                                c.sendBroadcast(new Intent("no_folder"));
                                adapter.notifyDataSetChanged();
                            }catch (Exception e){
                                // Any failure above falls back to the root state instead of
                                // leaving the lists half rebuilt.
                                depth=0;

                                arrQuick.clear();
                                quickAdapter.notifyDataSetChanged();

                                arr.clear();
                                arr.add(new Manager(system,false,true));
                                if(active)arr.add(new Manager(sd,false));

                                adapter.notifyDataSetChanged();
                            }


                        }

                        break;
                    case "reload_manager":

                        arr.clear();

                        // A null result makes the loop below throw; the catch leaves arr empty,
                        // and no_folder then shows the empty label.
                        File[] f=currentFile.listFiles();

                        try {
                            for(File n : f){
                                if(!n.isHidden()&&n.isDirectory()){
                                    arr.add(new Manager(n,false));
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // Uses the same case-insensitive name order as the other listings so a
                        // reload does not reorder entries.
                        Collections.sort(arr, new Comparator<Manager>() {
                            @Override
                            public int compare(Manager o1, Manager o2) {
                                return o1.getFile().getName().compareToIgnoreCase(o2.getFile().getName());
                            }
                        });

                        c.sendBroadcast(new Intent("no_folder"));
                        adapter.notifyDataSetChanged();
                        break;
                    case "no_folder":

                        // Reads arr at delivery time, after the sender has finished refilling it.
                        if(arr.size()==0){
                            tvNoFolder.setVisibility(View.VISIBLE);
                        }else tvNoFolder.setVisibility(View.GONE);

                        break;
                }
            }
        };

        filter=new IntentFilter();
        filter.addAction("back_manager");
        filter.addAction("reload_manager");
        filter.addAction("no_folder");

        // Registered each time the view is built; onDetach undoes it.
        context.registerReceiver(receiver,filter);
    }

    @Override
    public void onDetach() {
        try {
            // unregisterReceiver throws if the receiver is no longer registered, as after the back
            // handler has already called this method; the catch absorbs that.
            context.unregisterReceiver(receiver);
        }catch (Exception e){

        }

        super.onDetach();
    }

    // Root of the second external storage volume, or an empty string if there is none
    private String getSdCardName(Context context) throws Exception {
        // Returns one app-specific directory per shared storage volume, primary first; an entry is
        // null when that volume is not available.
        File[] dirs= ContextCompat.getExternalFilesDirs(context,null);

        String[] roots=new String[2];

        int n=0;
        for(File f : dirs){
            if(f!=null){
                String s=f.getAbsolutePath();
                // For a path like "<root>/Android/data/<package>/files", cutting at the marker
                // leaves "<root>", the volume's root.
                int cut=s.indexOf("/Android/data/");

                if(n<2&&cut>=0&&cut<=s.length()){
                    roots[n]=s.substring(0,cut);
                }

                // n counts only non-null entries, so roots[1] holds the second available volume.
                // An entry without the marker leaves its slot null; volumes after the second are
                // not kept.
                n++;
            }
        }

        // Only a second volume counts; the primary volume in roots[0] is ignored here.
        if(roots[1]!=null){
            return roots[1];
        }else return "";
    }
}
