/*
 * Displays the archives collected in MainActivity.arrFileTotal and turns the user's choice into
 * MainActivity.arrFile for OptionFragment. Each resume resets MainActivity.isDone, so the
 * OptionFragment that follows does not treat an earlier extraction as finished. The list is
 * attached 350 ms after the view is created. The select button copies every entry whose choose
 * flag is set and moves on only when at least one was chosen.
 */
package com.syvelix.unrar.winrar.unzipfile.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syvelix.unrar.winrar.unzipfile.R;
import com.syvelix.unrar.winrar.unzipfile.activities.MainActivity;
import com.syvelix.unrar.winrar.unzipfile.adapters.MyAdapter;
import com.syvelix.unrar.winrar.unzipfile.customs.SSTextView;
import com.syvelix.unrar.winrar.unzipfile.objects.File;
import com.syvelix.unrar.winrar.unzipfile.ultils.SharedPreferencesManager;
import com.syvelix.unrar.winrar.unzipfile.ultils.Ultils;

import java.util.ArrayList;

public class ScanFragment extends Fragment {

    private Context context;
    public static final String TAG = "ScanFragment";
    private ArrayList<File> arrRar = new ArrayList<>();
    private ArrayList<File> arrZip = new ArrayList<>();
    private RecyclerView rvScan;
    private RelativeLayout btSelect;
    private MyAdapter adapter;
    private SSTextView tvNoFile;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without this reset, OptionFragment's onResume would see the previous run's true value
        // and jump straight to DoneFragment.
        MainActivity.isDone = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        rvScan = view.findViewById(R.id.rv_result);
        btSelect = view.findViewById(R.id.bt_select);
        tvNoFile = view.findViewById(R.id.tv_no_file);
        // Clears the selection and the failure list left by an earlier run before this screen is
        // used.
        MainActivity.arrFile.clear();
	 MainActivity.arrFail.clear();
        // The adapter and visibility setup run 350 ms later on the main thread through a Handler;
        // until then this code has not set the visibility of tvNoFile or btSelect.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                adapter = new MyAdapter(context, MainActivity.arrFileTotal, true);
                // An empty scan shows the no-file text and hides the select button, so nothing can
                // be submitted.
                if (MainActivity.arrFileTotal.size()==0){
                    tvNoFile.setVisibility(View.VISIBLE);
                    btSelect.setVisibility(View.GONE);
                }else{
                    tvNoFile.setVisibility(View.GONE);
                    btSelect.setVisibility(View.VISIBLE);
                }
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rvScan.setLayoutManager(layoutManager);
                rvScan.setAdapter(adapter);
            }
        }, 350);

        btSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // arrFile is rebuilt from scratch on each press, so repeated taps do not duplicate
                // entries; for example, 5 scanned archives with 2 chosen give a list of size 2.
                MainActivity.arrFile.clear();
                for (File file : MainActivity.arrFileTotal) {
                    if (file.isChoose()) {
                        MainActivity.arrFile.add(file);
                    }
                }
                // With nothing chosen, a toast is shown and the screen stays as it is.
                if (MainActivity.arrFile.size() == 0) {
                    Toast.makeText(context, getResources().getString(R.string.none), Toast.LENGTH_SHORT).show();
                } else {
                    // The stored done flag is cleared before OptionFragment starts a new
                    // extraction.
                    SharedPreferencesManager.setDone(context, false);
                    Ultils.replaceFragment(getActivity(), new OptionFragment(), "option");
                }
            }
        });
    }
}
