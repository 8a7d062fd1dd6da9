package com.syvelix.unrar.winrar.unzipfile.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvelix.unrar.winrar.unzipfile.R;
import com.syvelix.unrar.winrar.unzipfile.activities.MainActivity;
import com.syvelix.unrar.winrar.unzipfile.adapters.ResultAdapter;
import com.syvelix.unrar.winrar.unzipfile.ultils.Ultils;

/**
 * Lists the archives of the last extraction, MainActivity.arrDone, failed ones in the failure
 * colour. Back does nothing here, so a tap on a row or on the button goes to the start screen.
 */
public class DoneFragment extends Fragment implements ResultAdapter.OnActionClick {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_done, container, false);
        RecyclerView rvDone = view.findViewById(R.id.rv_done);
        rvDone.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDone.setAdapter(new ResultAdapter(MainActivity.arrDone, this));
        view.findViewById(R.id.bt_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClicked();
            }
        });
        return view;
    }

    @Override
    public void onClicked() {
        Ultils.replaceFragment(getActivity(), new StartFragment(), "start");
    }
}
