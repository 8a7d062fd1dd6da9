/*
 * Drives the app through Robolectric as a user would: each test launches MainActivity with a
 * launcher intent, then taps and presses back through the start, scan, option, folder manager and
 * done screens. Files are written under the emulated external storage root first, so the scan has
 * something to find. A screen counts as reached when MainActivity.current names it and the
 * fragment with that tag is resumed. The helpers alternate short sleeps with main-looper time so
 * that background scans and extractions can post their results. MainActivity keeps its lists and
 * flags in static fields, so setUp resets them before every test.
 */
package com.syvelix.unrar.winrar.unzipfile.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syvelix.unrar.winrar.unzipfile.R;
import com.syvelix.unrar.winrar.unzipfile.customs.RateDialog;
import com.syvelix.unrar.winrar.unzipfile.ultils.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app does, screen by screen, each started from MainActivity as a launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Canonical external storage root; test files are written under it and expected paths are
     * built from it.
     */
    private File root;
    /**
     * The activity built by the latest start() call; views and fragments are looked up through it.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The activity's lists and flags are static and outlive a test.
        MainActivity.current = "";
        MainActivity.type = -1;
        MainActivity.isDone = false;
        MainActivity.arrFileTotal.clear();
        MainActivity.arrFile.clear();
        MainActivity.arrDone.clear();
        MainActivity.arrFail.clear();
        // Canonical, so expected path strings built from root contain no links or relative parts.
        root = Environment.getExternalStorageDirectory().getCanonicalFile();
    }

    @Test
    public void startShowsTheStartScreenAndHidesTheBanner() throws Exception {
        View start = start();
        assertEquals("Scan", text(start, R.id.tv_scan));
        assertNotNull(start.findViewById(R.id.iv_logo).getAnimation());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_ads).getVisibility());
        // The images load asynchronously, so this waits until all three drawables are set instead
        // of checking once.
        waitUntil(() -> ((ImageView) activity.findViewById(R.id.bg_sky)).getDrawable() != null
                && ((ImageView) activity.findViewById(R.id.bg_star)).getDrawable() != null
                && ((ImageView) start.findViewById(R.id.iv_logo)).getDrawable() != null);
    }

    @Test
    public void scanListsTheArchivesOnStorage() throws Exception {
        // Two archives at different depths and one non-archive; only the .zip and the .rar must be
        // listed.
        write("Download/a.zip", "a");
        write("Music/sub/b.rar", "b");
        write("notes.txt", "n");
        View start = start();
        grant();
        start.findViewById(R.id.bt_scan).performClick();
        // No idle after the click, so the spinner is checked while the scan is still in progress.
        assertEquals(View.VISIBLE, start.findViewById(R.id.spin_kit).getVisibility());
        RecyclerView list = screen("scan").findViewById(R.id.rv_result);
        // Compared as sets because the order in which the scan finds files is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("a.zip", "b.rar")), new HashSet<>(texts(list, R.id.tv_name)));
        assertTrue(texts(list, R.id.tv_path).contains(root + "/Music/sub/b.rar"));
        waitUntil(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.iv_type)).getDrawable() != null);

        // Turned while scanning: the new activity starts over and the finished scan does not crash.
        start().findViewById(R.id.bt_scan).performClick();
        activity.recreate();
        // The static list proves the old scan finished in the background; idle then lets its
        // result run against the recreated activity.
        waitUntil(() -> MainActivity.arrFileTotal.size() == 2);
        idle();
        assertEquals("start", MainActivity.current);
    }

    @Test
    public void scanWithoutPermissionAsksAndWithoutArchivesSaysSo() throws Exception {
        write("a.zip", "a");
        View start = start();
        // Permissions are not granted yet, so the tap must ask for write and read storage and stay
        // on start.
        start.findViewById(R.id.bt_scan).performClick();
        idle();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals("start", MainActivity.current);
        assertTrue(MainActivity.arrFileTotal.isEmpty());

        // With the only archive gone and permissions granted, the scan screen shows its empty
        // message and hides select.
        new File(root, "a.zip").delete();
        View scan = scan();
        assertEquals(View.VISIBLE, scan.findViewById(R.id.tv_no_file).getVisibility());
        assertEquals(View.GONE, scan.findViewById(R.id.bt_select).getVisibility());
    }

    @Test
    public void pickTickedArchivesForTheOptionScreen() throws Exception {
        write("Download/a.zip", "a");
        write("Music/sub/b.rar", "b");
        start();
        View scan = scan();
        // Nothing is ticked yet, so select only toasts R.string.none and stays on scan.
        tap(scan.findViewById(R.id.bt_select));
        assertEquals(activity.getString(R.string.none), ShadowToast.getTextOfLatestToast());
        assertEquals("scan", MainActivity.current);

        RecyclerView list = scan.findViewById(R.id.rv_result);
        // A tap toggles a row's tick: b.rar is tapped once and stays ticked, a.zip twice and ends
        // unticked, so only b.rar reaches the option screen.
        View b = row(list, "b.rar");
        tap(b);
        assertTrue(((ToggleButton) b.findViewById(R.id.cb_tick)).isChecked());
        tap(row(list, "a.zip"));
        tap(row(list, "a.zip"));
        tap(scan.findViewById(R.id.bt_select));
        assertEquals(Arrays.asList("b.rar"), texts(screen("option").findViewById(R.id.rv_scan), R.id.tv_name));
    }

    @Test
    public void optionRowsChooseTheDestination() throws Exception {
        write("a.zip", "a");
        View option = option();
        // A fresh option screen has the default box checked and shows the placeholder text in the
        // path row.
        assertTrue(checked(option, R.id.cb_default));
        assertEquals(activity.getString(R.string.option_path), text(option, R.id.tv_option_path));
        // With no path saved, the option path row opens the folder manager instead of selecting.
        tap(option.findViewById(R.id.bt_option_path));
        screen("manager");
        tap(activity.findViewById(R.id.bt_cancel));

        // Once a path is saved, the same row selects the option destination in place and sets
        // MainActivity.type to 1.
        SharedPreferencesManager.setOptionPath(activity, root.getPath());
        option = screen("option");
        tap(option.findViewById(R.id.bt_same_folder));
        // Checking one destination box unchecks the one checked before it.
        assertTrue(checked(option, R.id.cb_same) && !checked(option, R.id.cb_default));
        tap(option.findViewById(R.id.bt_option_path));
        assertEquals("option", MainActivity.current);
        assertTrue(checked(option, R.id.cb_option) && !checked(option, R.id.cb_same));
        assertEquals(1, MainActivity.type);
        // select_path opens the manager even when a path is saved.
        tap(option.findViewById(R.id.select_path));
        screen("manager");
    }

    @Test
    public void browseForAFolderAndSaveIt() throws Exception {
        new File(root, "Alpha").mkdirs();
        new File(root, "beta/Gamma").mkdirs();
        new File(root, ".hidden").mkdirs();
        // x.zip gives option() an archive to tick; together with .hidden it shows that files and
        // dot-folders stay out of the folder list.
        write("x.zip", "x");
        tap(option().findViewById(R.id.select_path));
        View manager = screen("manager");
        RecyclerView folders = manager.findViewById(R.id.rv_manager);
        RecyclerView crumbs = manager.findViewById(R.id.rv_quick_path);
        String internal = activity.getString(R.string.internal);
        // The manager opens on a single internal storage entry, not inside it.
        assertEquals(Arrays.asList(internal), texts(folders, R.id.tv_name));

        tap(row(folders, internal));
        assertEquals(Arrays.asList("Alpha", "beta"), texts(folders, R.id.tv_name));
        // The breadcrumbs start with a home crumb with empty text, then one crumb per level
        // entered: after internal and beta there are three.
        assertEquals(Arrays.asList("", internal), texts(crumbs, R.id.tv_link));
        tap(row(folders, "beta"));
        assertEquals(Arrays.asList("Gamma"), texts(folders, R.id.tv_name));
        assertEquals(Arrays.asList("", internal, "beta"), texts(crumbs, R.id.tv_link));
        // Gone since it was listed, so it lists as null, as an unreadable folder does.
        new File(root, "beta/Gamma").delete();
        tap(row(folders, "Gamma"));
        assertEquals(View.VISIBLE, manager.findViewById(R.id.tv_no_folder).getVisibility());

        // The second crumb returns to internal storage's listing and clears the no-folder message;
        // the home crumb goes back to the single top entry.
        tap(crumbs.getChildAt(1).findViewById(R.id.bg_not_home));
        assertEquals(Arrays.asList("Alpha", "beta"), texts(folders, R.id.tv_name));
        assertEquals(View.GONE, manager.findViewById(R.id.tv_no_folder).getVisibility());
        tap(crumbs.getChildAt(0).findViewById(R.id.bg_home));
        assertEquals(Arrays.asList(internal), texts(folders, R.id.tv_name));

        tap(row(folders, internal));
        tap(row(folders, "beta"));
        // Each back press climbs one level, from beta to internal storage to the top entry; a
        // press at the top returns to option without saving a path.
        back();
        assertEquals(Arrays.asList("Alpha", "beta"), texts(folders, R.id.tv_name));
        back();
        assertEquals(Arrays.asList(internal), texts(folders, R.id.tv_name));
        back();
        screen("option");
        assertEquals("", SharedPreferencesManager.getOptionPath(activity));

        tap(activity.findViewById(R.id.select_path));
        manager = screen("manager");
        folders = manager.findViewById(R.id.rv_manager);
        // Select with nothing ticked toasts R.string.none_path and stays on the manager.
        tap(manager.findViewById(R.id.bt_select));
        assertEquals(activity.getString(R.string.none_path), ShadowToast.getTextOfLatestToast());
        assertEquals("manager", MainActivity.current);
        tap(row(folders, internal));
        // Ticking beta's box, not tapping its row, marks it. Select then saves its path, shows it
        // on the option screen and checks the option box.
        tap(row(folders, "beta").findViewById(R.id.bt_tick));
        tap(manager.findViewById(R.id.bt_select));
        View option = screen("option");
        String beta = new File(root, "beta").getPath();
        assertEquals(beta, SharedPreferencesManager.getOptionPath(activity));
        assertEquals(beta, text(option, R.id.tv_option_path));
        assertTrue(checked(option, R.id.cb_option) && !checked(option, R.id.cb_default));
    }

    @Test
    public void extractWritesEveryArchiveIntoTheDefaultFolder() throws Exception {
        archives();
        extract(R.id.bt_default);
        File out = new File(root, "MyExtract");
        assertExtracted(out);
        // All three archives count as done, and only bad.zip, which is not a valid zip, is also in
        // arrFail.
        assertEquals(new HashSet<>(Arrays.asList("a.zip", "b.rar", "bad.zip")), new HashSet<>(MainActivity.arrDone));
        assertEquals(Arrays.asList("bad.zip"), MainActivity.arrFail);

        // Turned while extracting: the new activity starts over and the finished run does not crash.
        tap(activity.findViewById(R.id.bt_home));
        // performClick without tap's idle, so recreate happens while the extraction runs.
        option().findViewById(R.id.bt_extract).performClick();
        activity.recreate();
        // getDone turning true marks the end of the run; three seconds of looper time then let any
        // work it posted run against the new activity.
        waitUntil(() -> SharedPreferencesManager.getDone(activity));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("start", MainActivity.current);
    }

    @Test
    public void extractIntoTheArchivesFolderOrTheOptionPath() throws Exception {
        archives();
        extract(R.id.bt_same_folder);
        assertExtracted(new File(root, "in"));
        // Only the archives' own folder receives files in this case.
        assertFalse(new File(root, "MyExtract/a.txt").exists());

        File picked = new File(root, "picked");
        picked.mkdirs();
        SharedPreferencesManager.setOptionPath(activity, picked.getPath());
        // Home from done sets current to start, so extract() keeps this activity instead of
        // relaunching.
        tap(activity.findViewById(R.id.bt_home));
        extract(R.id.bt_option_path);
        assertExtracted(picked);
    }

    @Test
    public void resultsShowFailuresAndLeadBackToStart() throws Exception {
        archives();
        extract(R.id.bt_default);
        RecyclerView results = activity.findViewById(R.id.rv_done);
        // The row itself is the tv_name TextView: row() matched it by that id. Failed archives are
        // drawn in #f27678 and the others in #b5e2ff.
        assertEquals(Color.parseColor("#f27678"), ((TextView) row(results, "bad.zip")).getCurrentTextColor());
        assertEquals(Color.parseColor("#b5e2ff"), ((TextView) row(results, "a.zip")).getCurrentTextColor());
        // Back on the done screen does nothing: the screen stays and the activity does not finish.
        back();
        assertEquals("done", MainActivity.current);
        assertFalse(activity.isFinishing());
        tap(activity.findViewById(R.id.bt_home));
        screen("start");
    }

    @Test
    public void backKeyOnEachScreen() throws Exception {
        write("a.zip", "a");
        start();
        scan();
        back();
        screen("start");

        View option = option();
        // Back on option opens a confirm dialog; cancel closes it and stays on option, exit goes
        // to start.
        back();
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.bt_cancel));
        assertFalse(dialog.isShowing());
        assertEquals("option", MainActivity.current);
        back();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_exit));
        screen("start");

        // Back on start shows RateDialog while rate is unset; Later finishes the activity and
        // leaves rate false.
        back();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_later));
        assertTrue(activity.isFinishing());
        assertFalse(SharedPreferencesManager.getRate(activity));
    }

    @Test
    public void rateOpensTheStorePageAndIsRemembered() throws Exception {
        start();
        back();
        Dialog rate = ShadowDialog.getLatestDialog();
        // Rate finishes the activity and starts a view intent for this package's market link.
        tap(rate.findViewById(R.id.bt_rate));
        assertTrue(activity.isFinishing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());

        // On a second launch rate is remembered, so back finishes at once, opens no new dialog and
        // starts no activity.
        start();
        back();
        assertTrue(activity.isFinishing());
        assertSame(rate, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // Helpers: the screens are reached as a user reaches them.

    private View start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume and makes it visible, as a
        // real launch does.
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        return screen("start");
    }

    /**
     * Granted on the application shadow, so the app's permission check passes on the next scan.
     */
    private void grant() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private View scan() throws Exception {
        grant();
        tap(activity.findViewById(R.id.bt_scan));
        return screen("scan");
    }

    /** Scans, ticks every archive and selects them. */
    private View option() throws Exception {
        start();
        RecyclerView list = scan().findViewById(R.id.rv_result);
        // Ticks every row laid out in the RecyclerView; rows that are not laid out are not its
        // children.
        for (int i = 0; i < list.getChildCount(); i++) {
            tap(list.getChildAt(i));
        }
        tap(activity.findViewById(R.id.bt_select));
        return screen("option");
    }

    /** in/a.zip with a.txt and dir/b.txt, in/b.rar with c.txt and dir2/d.txt, and in/bad.zip that is no zip. */
    private void archives() throws Exception {
        File in = new File(root, "in");
        in.mkdirs();
        // Each entry's content is its own name, which assertExtracted then compares.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(in, "a.zip")))) {
            for (String name : new String[]{"a.txt", "dir/b.txt"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        // b.rar is copied from the test resources; it holds c.txt and dir2/d.txt.
        Files.copy(getClass().getResourceAsStream("/b.rar"), new File(in, "b.rar").toPath());
        // Plain text under a .zip name, so opening it as a zip fails and the run records it as
        // failed.
        write("in/bad.zip", "no zip");
    }

    private void assertExtracted(File folder) throws Exception {
        // Files in subfolders are checked too, so extraction must keep the archives' inner
        // folders.
        assertEquals("a.txt", read(new File(folder, "a.txt")));
        assertEquals("dir/b.txt", read(new File(folder, "dir/b.txt")));
        assertEquals("c from rar\n", read(new File(folder, "c.txt")));
        assertEquals("d from rar\n", read(new File(folder, "dir2/d.txt")));
    }

    /** From the start screen, picks every archive, chooses the destination and extracts. */
    private void extract(int destination) throws Exception {
        // Relaunch only when not on start, so a test keeps one activity and its saved preferences
        // across several runs.
        if (!"start".equals(MainActivity.current)) {
            start();
        }
        tap(option().findViewById(destination));
        tap(activity.findViewById(R.id.bt_extract));
        // The extract dialog must be showing right after the tap, before the done screen appears.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        screen("done");
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    /** Taps, then lets the rows' 200 ms delay pass. */
    private void tap(View view) {
        // performClick returns false when the view has no click listener, so a dead button fails
        // the test here.
        assertTrue(view.performClick());
        idle();
    }

    private void idle() {
        // Advances the main looper's clock by one second and runs everything posted within that
        // time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Runs the main thread, giving the background tasks time, until the screen under the tag is up. */
    private View screen(String tag) throws Exception {
        // current alone is not enough: replaceFragment sets it right after an asynchronous commit,
        // before the fragment is resumed.
        waitUntil(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return tag.equals(MainActivity.current) && fragment != null && fragment.isResumed();
        });
        // ScanFragment fills its list 350 ms after its view is built.
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private void waitUntil(BooleanSupplier condition) throws Exception {
        // At most 300 rounds of a 10 ms sleep plus 100 ms of looper time: the sleep gives
        // background threads real time, and the idle delivers what they post.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Checked once more, so a timeout fails here instead of the test carrying on.
        assertTrue(condition.getAsBoolean());
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Only rows that are laid out, in child order.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.tv_name).equals(name)) {
                return list.getChildAt(i);
            }
        }
        // Fails with the missing name when no laid-out row matches.
        throw new AssertionError("no row " + name);
    }

    private static String text(View parent, int id) {
        // findViewById also matches the parent itself, which lets row views that are the TextView
        // be read directly.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean checked(View parent, int id) {
        return ((ToggleButton) parent.findViewById(id)).isChecked();
    }

    private void write(String path, String content) throws Exception {
        File file = new File(root, path);
        // Creates missing parent folders, so nested paths such as Music/sub/b.rar can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
