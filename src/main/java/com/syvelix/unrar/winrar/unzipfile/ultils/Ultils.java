package com.syvelix.unrar.winrar.unzipfile.ultils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.github.junrar.Junrar;
import com.syvelix.unrar.winrar.unzipfile.R;
import com.syvelix.unrar.winrar.unzipfile.activities.MainActivity;
import com.syvelix.unrar.winrar.unzipfile.listeners.ExtractorListener;
import com.syvelix.unrar.winrar.unzipfile.objects.File;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Ultils {

    /**
     * Shows the fragment in activity_main's container under the tag, and records the tag in
     * MainActivity.current, which onBackPressed switches on. Callers include background tasks that
     * may finish after the activity saved its state, so the commit allows state loss.
     */
    public static void replaceFragment(FragmentActivity activity, Fragment fragment, String tag) {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commitAllowingStateLoss();
        MainActivity.current = tag;
    }

    /**
     * PERMISSION_GRANTED only when every permission is granted, else PERMISSION_DENIED.
     */
    public static int checkPermission(String[] permissions, Context context) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return PackageManager.PERMISSION_DENIED;
            }
        }
        return PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens this app's page in the store app, or on the web when no app takes the market link.
     */
    public static void rateApp(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * Extracts every archive, keeping its inner folders, into the destination that the code gives:
     * -1 MyExtract on the external storage root, 0 the archive's own folder, 1 the option path.
     * MainActivity.arrDone gets the name of each archive of this run, and arrFail those that
     * failed; a failure does not stop the others. Runs off the UI thread.
     */
    public static void goToExtract(Context context, int destination, ArrayList<File> files) {
        MainActivity.arrDone.clear();
        for (final File file : files) {
            java.io.File archive = new java.io.File(file.getPath());
            java.io.File folder;
            if (destination == -1) {
                folder = new java.io.File(Environment.getExternalStorageDirectory() + "/MyExtract");
            } else if (destination == 0) {
                folder = archive.getParentFile();
            } else {
                folder = new java.io.File(SharedPreferencesManager.getOptionPath(context));
            }
            extract(archive, folder, new ExtractorListener() {
                @Override
                public void onSuccess() {
                    MainActivity.arrDone.add(file.getName());
                }

                @Override
                public void onError() {
                    MainActivity.arrDone.add(file.getName());
                    MainActivity.arrFail.add(file.getName());
                }
            });
        }
    }

    private static void extract(java.io.File archive, java.io.File destination, ExtractorListener listener) {
        try {
            if (archive.getName().endsWith(".zip")) {
                unzip(archive, destination);
            } else {
                Junrar.extract(archive, destination);
            }
            listener.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError();
        }
    }

    private static void unzip(java.io.File archive, java.io.File destination) throws IOException {
        try (ZipFile zip = new ZipFile(archive)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                java.io.File out = new java.io.File(destination, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                }
            }
        }
    }
}
