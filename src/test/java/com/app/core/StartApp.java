/*
 * Plays a first start of the app in one Robolectric test, building each screen itself from the
 * intent the previous one started, since Robolectric only records started activities. A simulated
 * device is set up first: storage statistics, files, MediaProvider and one Wi-Fi network. Then
 * settle advances the main looper's clock in 100 ms steps with short real sleeps, so timed UI
 * steps and background network replies both progress. After each stage, show lays the view tree
 * out if needed, writes it to a PNG and prints its visible texts through printTexts. Each explicit
 * check that fails throws AssertionError naming what was missing.
 */
package com.app.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * "Start the app" for a person (./start-app.sh): boots the Application and the manifest's LAUNCHER activity and goes
 * as a user would on a first start: prints the consent dialog's texts, taps agree, allows the permissions the start
 * asks for, lets the splash run to its end (no ad fills), then prints the texts of the screen it lands on, switches
 * through every tab, presses back and exits. Writes a PNG of each under target/. Not a regular test (its name does
 * not match surefire's default includes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        System.out.println("[start-app] application=" + app.getClass().getName() + " launcher="
                + launch.getComponent().getClassName() + " app.config.url=" + System.getProperty("app.config.url"));

        // the phone: 64 GB of shared storage, 40 used, with a few photos, songs and files; the media index; on its
        // home Wi-Fi (the only network around, address 127.0.0.1), through which it reaches this machine's servers
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        File sdcard = android.os.Environment.getExternalStorageDirectory();
        // 16 << 20 = 16,777,216 total blocks and 6 << 20 = 6,291,456 free and available; at 4096
        // bytes each that is 64 GiB in all and 24 GiB free.
        org.robolectric.shadows.ShadowStatFs.registerStats(sdcard, 16 << 20, 6 << 20, 6 << 20);   // 4 KB blocks
        for (String f : new String[]{"DCIM/Camera/IMG_0001.jpg", "DCIM/Camera/IMG_0002.jpg", "Pictures/Screenshots/shot.png",
                "Music/song.mp3", "Movies/clip.mp4", "Download/manual.pdf", "Download/notes.txt", "Download/tools.apk", "Download/photos.zip"}) {
            File file = new File(sdcard, f);
            file.getParentFile().mkdirs();
            try (FileOutputStream os = new FileOutputStream(file)) {
                if (f.startsWith("DCIM") || f.startsWith("Pictures")) {    // a photo: a picture that decodes
                    Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
                    // Or-ing 0xff000000 makes the path's hash an opaque colour, so each photo is a
                    // different solid colour.
                    photo.eraseColor(f.hashCode() | 0xff000000);
                    photo.compress(f.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
                } else {
                    // Other files are zero bytes of (path length mod 7 + 1) × 512 KiB:
                    // "Music/song.mp3" has 14 characters, 14 % 7 + 1 = 1, so 524,288 bytes;
                    // "Download/notes.txt" has 18, giving 5 << 19 = 2,621,440.
                    os.write(new byte[(f.length() % 7 + 1) << 19]);
                }
            }
        }
        // MediaStore URIs use the authority "media", so registering the provider under it lets the
        // app's MediaStore queries resolve.
        Robolectric.buildContentProvider(com.android.providers.media.MediaProvider.class).create("media");
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // The scan result carries the same SSID and BSSID as the connection info below, so the
        // scan list and the current connection agree.
        shadowOf(wifi).setScanResults(new java.util.ArrayList<>(java.util.List.of(org.robolectric.shadows.ShadowScanResult
                .newInstance("Home", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412))));
        android.net.wifi.WifiInfo home = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("Home");
        shadowOf(home).setBSSID("02:00:00:00:00:01");
        shadowOf(home).setSupplicantState(android.net.wifi.SupplicantState.COMPLETED);
        shadowOf(home).setInetAddress(java.net.InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setConnectionInfo(home);
        // The active network is reported as a connected Wi-Fi network, which is what connectivity
        // checks through ConnectivityManager read.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));

        // setup() takes the splash through create, start, resume and visible; the activity class
        // comes from the intent's component by name.
        Activity splash = Robolectric.buildActivity(launcherClass(launch), launch).setup().get();
        settle(Duration.ofMillis(500));
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent == null || !consent.isShowing()) throw new AssertionError("no consent dialog on a first start");
        show("consent dialog", consent.getWindow().getDecorView(), "start-1-consent.png");

        System.out.println("[start-app] tap: " + ((TextView) consent.findViewById(com.ll.tools.R.id.tv_Agree)).getText());
        consent.findViewById(com.ll.tools.R.id.tv_Agree).performClick();
        settle(Duration.ofMillis(500));

        // Null when nothing was asked, and then nothing is granted. Robolectric only records the
        // request, so the permissions are granted on the application shadow first, making
        // checkSelfPermission agree with the all-granted array, and the result is delivered by a
        // direct call.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (request != null) {
            System.out.println("[start-app] permissions asked: " + Arrays.toString(request.requestedPermissions) + " -> allow");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        settle(Duration.ofMillis(500));
        show("splash", splash.getWindow().getDecorView(), "start-2-splash.png");

        Intent next = null;
        // getNextStartedActivity removes the intent it returns, so the loop stops at the first one
        // and keeps it; at most 30 one-second settles.
        for (int s = 0; s < 30 && next == null; s++) {     // the splash's own clock: progress bar, ad timeouts
            settle(Duration.ofSeconds(1));
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) throw new AssertionError("the splash opened no screen within 30 s");
        System.out.println("[start-app] splash finished=" + splash.isFinishing() + ", opens " + next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(launcherClass(next), next).setup().get();
        settle(Duration.ofMillis(500));
        show(main.getClass().getSimpleName(), main.getWindow().getDecorView(), "start-3-main.png");

        ViewGroup tabs = main.findViewById(com.ll.tools.R.id.bottom_tab_layout);
        // A tab either starts an activity, handled first and ended by continue, or swaps a
        // fragment inside the main screen.
        for (int i = 0; i < tabs.getChildCount(); i++) {        // switch through every tab
            View tab = tabs.getChildAt(i);
            String title = ((TextView) tab.findViewById(com.ll.tools.R.id.tv_tab_title)).getText().toString();
            tab.performClick();
            settle(Duration.ofSeconds(2));
            Intent opened = shadowOf(main).getNextStartedActivity();
            // An intent with no component falls through to the fragment branch and is not
            // followed.
            if (opened != null && opened.getComponent() != null) {
                System.out.println("[start-app] tab " + title + " opens " + opened.getComponent().getClassName());
                org.robolectric.android.controller.ActivityController<? extends Activity> screen =
                        Robolectric.buildActivity(launcherClass(opened), opened).setup();
                settle(Duration.ofSeconds(2));
                show("tab " + title + " (" + opened.getComponent().getClassName() + ")",
                        screen.get().getWindow().getDecorView(), "start-4-tab-" + (i + 1) + ".png");
                // Only a screen with tv_speed gets tapped; on the others start stays null.
                View start = screen.get().findViewById(com.ll.tools.R.id.tv_speed);
                if (start != null) {                               // the speed test: start it
                    System.out.println("[start-app] tap: " + ((TextView) start).getText());
                    start.performClick();
                }
                // The result page is polled whether or not a tap happened, so a screen that opens
                // one without a tap is followed too.
                Intent result = shadowOf(screen.get()).getNextStartedActivity();
                for (int s = 0; s < 30 && result == null; s++) {   // its result page (speed test, security scan)
                    settle(Duration.ofSeconds(1));
                    result = shadowOf(screen.get()).getNextStartedActivity();
                }
                // A missing result only fails when the speed test was started; other screens may
                // open none.
                if (result == null && start != null) throw new AssertionError("the speed test ended with no result within 30 s");
                if (result != null) {
                    // A screen that finished itself on opening its result is torn down before the
                    // result page is built.
                    if (screen.get().isFinishing()) screen.pause().stop().destroy();    // as the system does
                    Activity page = Robolectric.buildActivity(launcherClass(result), result).setup().get();
                    settle(Duration.ofMillis(500));
                    show(page.getClass().getSimpleName(), page.getWindow().getDecorView(), "start-4-tab-" + (i + 1) + "-result.png");
                    page.finish();
                }
                // The isDestroyed check keeps a screen already torn down above from being
                // destroyed twice.
                if (!screen.get().isDestroyed()) screen.pause().stop().destroy();    // back to the main screen
                settle(Duration.ofMillis(500));
                continue;
            }
            // The tab view's tag is a BottomBarItem whose own tag names the fragment in the
            // support fragment manager; page is null when none is attached under that name.
            androidx.fragment.app.Fragment page = ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager()
                    .findFragmentByTag(((BottomBarItem) tab.getTag()).getTag());
            View addCity = main.findViewById(com.ll.tools.R.id.tv_add_city);
            if (addCity != null && addCity.isShown()) {           // the weather without a city: add the located one
                System.out.println("[start-app] tap: " + ((TextView) addCity).getText());
                addCity.performClick();
                Intent intent = shadowOf(main).getNextStartedActivity();
                org.robolectric.android.controller.ActivityController<? extends Activity> add =
                        Robolectric.buildActivity(launcherClass(intent), intent).setup();
                settle(Duration.ofSeconds(1));
                TextView locate = add.get().findViewById(com.ll.tools.R.id.tv_location);
                System.out.println("[start-app] " + add.get().getClass().getSimpleName() + ", tap: " + locate.getText());
                locate.performClick();
                // Waits up to 10 s for the add screen to finish itself after the locate tap, then
                // tears it down and gives the main screen 3 s to update.
                for (int s = 0; s < 10 && !add.get().isFinishing(); s++) settle(Duration.ofSeconds(1));
                add.pause().stop().destroy();
                settle(Duration.ofSeconds(3));
            }
            // "none" when no fragment has the tag; one that is attached but hidden is flagged as
            // not visible.
            String shown = page == null ? "none" : page.getClass().getName() + (page.isVisible() ? "" : ", not visible");
            show("tab " + title + " (" + shown + ")", main.getWindow().getDecorView(), "start-4-tab-" + (i + 1) + ".png");
        }

        main.onBackPressed();                                      // back, then exit
        settle(Duration.ofMillis(500));
        Dialog exit = ShadowDialog.getLatestDialog();
        // getLatestDialog may still return the consent dialog, so only a different, showing dialog
        // counts as the exit dialog; without one, back is pressed a second time.
        if (exit != null && exit.isShowing() && exit != consent) {
            show("exit dialog", exit.getWindow().getDecorView(), "start-5-exit.png");
            View button = exit.findViewById(com.ll.tools.R.id.exit);
            System.out.println("[start-app] tap: " + ((TextView) button).getText());
            button.performClick();
        } else {
            main.onBackPressed();
        }
        settle(Duration.ofMillis(500));
        System.out.println("[start-app] main screen finished=" + main.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcherClass(Intent intent) throws ClassNotFoundException {
        // Resolves the activity class by name from the intent's component; a name not on the class
        // path throws ClassNotFoundException.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Runs the main thread for the given time of the app's clock, giving network answers real time to come in. */
    private static void settle(Duration time) throws InterruptedException {
        // Each 100 ms of looper time costs 20 ms of real sleep, letting background threads deliver
        // replies between steps: 2 s gives 20 steps and about 400 ms of real time. Any duration
        // under 100 ms but above zero still runs one step.
        for (long ms = 0; ms < time.toMillis(); ms += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // idle() then runs the tasks already due without moving the clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(String what, View root, String png) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A width of 0 means the tree was never laid out; it is then measured to the exact screen
        // width and at most the screen height, 720 × 1280 px under the w360dp-h640dp-xhdpi
        // qualifiers.
        if (root.getWidth() == 0) {
            int w = app.getResources().getDisplayMetrics().widthPixels, h = app.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory and printed as an absolute path.
        File out = new File("target", png).getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("[start-app] " + what + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + " -> " + out + "), texts:");
        printTexts(root, "  ");
    }

    private static void printTexts(View v, String indent) {
        // An invisible or gone view is skipped together with all its children, so only texts of
        // visible subtrees print.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                String id = v.getId() == View.NO_ID ? "" : " #" + safeName(v);
                // Line breaks in a text are indented two spaces deeper so it stays under its
                // view's line; children of groups print at the same indent as their parent.
                System.out.println(indent + v.getClass().getSimpleName() + id + ": " + t.toString().replace("\n", "\n" + indent + "  "));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i), indent);
        }
    }

    private static String safeName(View v) {
        // getResourceEntryName throws for an id with no resource entry, such as one assigned at
        // run time, and the raw number is printed instead.
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return String.valueOf(v.getId()); }
    }
}
