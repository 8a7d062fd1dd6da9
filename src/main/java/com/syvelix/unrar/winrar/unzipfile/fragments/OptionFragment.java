/*
 * Lets the user choose where the archives in MainActivity.arrFile are extracted, then runs the
 * extraction. The three toggle buttons behave as one radio group through setPath, and the choice
 * is kept both in destination and in the static MainActivity.type, which initViews reads back
 * whenever the view is rebuilt. Pressing extract runs Ultils.goToExtract on a background thread
 * while an ExtractDialog is shown, then marks MainActivity.isDone and the stored done flag before
 * moving to DoneFragment. onResume reads isDone, so resuming after extraction has finished goes
 * straight to DoneFragment.
 */
package com.syvelix.unrar.winrar.unzipfile.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.syvelix.unrar.winrar.unzipfile.R;
import com.syvelix.unrar.winrar.unzipfile.activities.MainActivity;
import com.syvelix.unrar.winrar.unzipfile.adapters.MyAdapter;
import com.syvelix.unrar.winrar.unzipfile.customs.ExtractDialog;
import com.syvelix.unrar.winrar.unzipfile.customs.SSTextView;
import com.syvelix.unrar.winrar.unzipfile.ultils.SharedPreferencesManager;
import com.syvelix.unrar.winrar.unzipfile.ultils.Ultils;

import java.io.File;

public class OptionFragment extends Fragment implements View.OnClickListener{

    private Context context;
    private RecyclerView rvScan;
    private RelativeLayout btExtract, btOptionPath;
    private LinearLayout btDefault, btSame, btOption;
    private ToggleButton cbDefault, cbSame, cbOption;
    private MyAdapter adapter;
    private SSTextView tvOptionPath;
    /**
     * Assigned only in extracting's onPreExecute, so it stays null until the extract button is
     * pressed.
     */
    private ExtractDialog dialog;
    /**
     * Destination code handed to Ultils.goToExtract: -1 for the default button, 0 for the
     * same-folder button, 1 for the option path; set by initViews from MainActivity.type and by
     * onClick.
     */
    private int destination = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_option, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!MainActivity.isDone) {
            // Before the first extract press dialog is still null, so show() throws and the empty
            // catch swallows it; after that, this reopens the extraction dialog.
            try {
                dialog.show();
            } catch (Exception e) {
            }
        } else {
            Ultils.replaceFragment(getActivity(), new DoneFragment(), "done");
        }
    }

    private void initViews(View view) {
        rvScan = view.findViewById(R.id.rv_scan);
        btExtract = view.findViewById(R.id.bt_extract);
        btDefault = view.findViewById(R.id.bt_default);
        btSame = view.findViewById(R.id.bt_same_folder);
        btOption = view.findViewById(R.id.bt_option_path);
        btOptionPath = view.findViewById(R.id.select_path);
        cbDefault = view.findViewById(R.id.cb_default);
        cbSame = view.findViewById(R.id.cb_same);
        cbOption = view.findViewById(R.id.cb_option);
        tvOptionPath = view.findViewById(R.id.tv_option_path);
        btExtract.setOnClickListener(this);
        btDefault.setOnClickListener(this);
        btSame.setOnClickListener(this);
        btOption.setOnClickListener(this);
        btOptionPath.setOnClickListener(this);
        // Default toggle state; the type branch below then picks the final one.
        setPath(cbDefault);

        // Only -1 and 0 have their own branches; any other type value, for example 1 or 5, falls
        // to the else branch and selects the option path with destination 1.
        if (MainActivity.type == -1) {
            tvOptionPath.setText(SharedPreferencesManager.getOptionPath(context));
            destination = -1;
            setPath(cbDefault);
        } else if (MainActivity.type == 0) {
            tvOptionPath.setText(SharedPreferencesManager.getOptionPath(context));
            destination = 0;
            setPath(cbSame);
        } else {
            tvOptionPath.setText(SharedPreferencesManager.getOptionPath(context));
            destination = 1;
            setPath(cbOption);
        }

        // With no stored option path, the placeholder string resource is shown instead of the
        // path.
        if (SharedPreferencesManager.getOptionPath(context).equals("")) {
            tvOptionPath.setText(getResources().getString(R.string.option_path));
        } else {
            tvOptionPath.setText(SharedPreferencesManager.getOptionPath(context));
        }
        // The list shows only the archives ScanFragment copied into MainActivity.arrFile, not
        // every scanned one.
        adapter = new MyAdapter(context, MainActivity.arrFile, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvScan.setLayoutManager(layoutManager);
        rvScan.setAdapter(adapter);
    }

    /**
     * Unchecks all three toggles and then checks the given one, so after each call exactly one of
     * them is checked.
     */
    private void setPath(ToggleButton button) {
        cbOption.setChecked(false);
        cbSame.setChecked(false);
        cbDefault.setChecked(false);
        button.setChecked(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_extract:
        	    // disable further clicks
                btExtract.setOnClickListener(null);
                // The MyExtract folder under external storage is created up front if it is missing
                // or is not a directory.
                File file = new File(Environment.getExternalStorageDirectory() + "/MyExtract");
                if (!file.exists() || !file.isDirectory()) {
                    file.mkdirs();
                }
                extracting();
                break;
            // The path row always opens ManagerFragment, whether or not a path is already stored.
            case R.id.select_path:
                Ultils.replaceFragment(getActivity(), new ManagerFragment(), "manager");
                break;
            case R.id.bt_option_path:
                // The option path cannot be selected while no path is stored; ManagerFragment
                // opens instead and the toggles stay as they were.
                if (SharedPreferencesManager.getOptionPath(context).equals("")) {
                    Ultils.replaceFragment(getActivity(), new ManagerFragment(), "manager");
                } else {
                    setPath(cbOption);
                    // MainActivity.type is updated together with destination so the choice
                    // survives the view being rebuilt.
                    MainActivity.type = 1;
                    destination = 1;
                }
                break;
            case R.id.bt_same_folder:
                MainActivity.type = 0;
                setPath(cbSame);
                destination = 0;
                break;
            case R.id.bt_default:
                setPath(cbDefault);
                MainActivity.type = -1;
                destination = -1;
                break;
            default:
                break;
        }
    }

    /**
     * onPreExecute runs on the UI thread and creates the dialog before doInBackground starts, so
     * dialog is never null in onPostExecute or in the delayed Runnable.
     */
    private void extracting() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ExtractDialog(context);
                SharedPreferencesManager.setDone(context, false);
                dialog.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // destination is read on the background thread when the task starts, so changing a
                // toggle after pressing extract does not affect this run.
                Ultils.goToExtract(context, destination, MainActivity.arrFile);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Log.e("MainActivity", "hahahv");
                // isDone is set before the 2000 ms delay, so an onResume during that delay already
                // jumps to DoneFragment.
                MainActivity.isDone = true;
                SharedPreferencesManager.setDone(context, true);
                // The dialog stays up 2000 ms after extraction ends, then it is dismissed and the
                // app navigates to DoneFragment. If the fragment was detached meanwhile, as on a
                // rotation, its activity and the dialog's window are gone, so neither is done.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            dialog.dismiss();
                        }
                        // Clears the chosen flag on every scanned archive so a later selection
                        // starts empty; this touches only static data, so it runs even when the
                        // fragment is detached.
                        for (com.syvelix.unrar.winrar.unzipfile.objects.File file : MainActivity.arrFileTotal) {
                            file.setChoose(false);
                        }
                        if (isAdded()) {
                            Ultils.replaceFragment(getActivity(), new DoneFragment(), "done");
                        }
                    }
                }, 2000);
            }
        }.execute();
    }
}
