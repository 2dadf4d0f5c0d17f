// The start command: launches the app as a phone would, against BackendStub (mvn test -Dtest=StartApp).
package com.renbera.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renbera.general.R;
import com.renbera.general.appsetup.LaunchActivity;
import com.renbera.general.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Options: -Dstart.route="GET /api/setup/1001" with -Dstart.body=file.json (default {}) and
 * -Dstart.status=200 replace one route; -Dstart.launches=2 opens the app again (a returning user).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStub.start();
        try {
            String route = System.getProperty("start.route");
            if (route != null) {
                String file = System.getProperty("start.body");
                String body = file == null ? "{}" : new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
                BackendStub.set(route, Integer.getInteger("start.status", 200), body);
            }
            grantInstallTimePermissions();
            for (int i = Integer.getInteger("start.launches", 1); i > 0; i--) launch();
        } finally {
            BackendStub.stop();
        }
    }

    /** Grants the manifest's normal permissions, as a phone does at install. */
    public static void grantInstallTimePermissions() {
        // Only these three permissions are granted, whatever the manifest declares. A phone grants
        // every normal permission the manifest lists at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
    }

    private static void launch() throws Exception {
        int dialogsBefore = ShadowDialog.getShownDialogs().size();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        long[] lastChange = {System.currentTimeMillis()};
        int[] dialogs = {dialogsBefore};
        idleUntil(10_000, () -> {
            if (shadowOf(launch).peekNextStartedActivity() != null) return true;
            int shown = ShadowDialog.getShownDialogs().size();
            if (shown != dialogs[0]) {
                dialogs[0] = shown;
                lastChange[0] = System.currentTimeMillis();
            }
            return shown > dialogsBefore && System.currentTimeMillis() - lastChange[0] > 2000;
        });

        System.out.println("Version footer: " + text(launch.findViewById(R.id.powered_by_version)));
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (Dialog dialog : shown.subList(dialogsBefore, shown.size())) {
            System.out.println("Dialog: " + describe(dialog));
        }
        Intent next = shadowOf(launch).getNextStartedActivity();
        String reached = next == null || next.getComponent() == null ? "(none)" : next.getComponent().getClassName();
        System.out.println("Activity reached: " + reached);

        if (reached.equals(HomeActivity.class.getName())) {
            // Robolectric only records the started intent and does not open the next activity, as
            // a phone would. HomeActivity is therefore built here from that intent.
            Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
            RecyclerView tiles = home.findViewById(R.id.home_tile_recycler_view);
            idleUntil(3_000, () -> tiles != null && tiles.getChildCount() > 0);
            List<String> titles = new ArrayList<>();
            for (int i = 0; tiles != null && i < tiles.getChildCount(); i++) {
                titles.add(String.join(" ", texts(tiles.getChildAt(i), new ArrayList<>())));
            }
            System.out.println("Home tiles: " + titles);
        }
    }

    /** Runs the main looper, with short real pauses, until done or the time is up. */
    public static void idleUntil(long millis, BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
    }

    private static String describe(Dialog dialog) {
        if (dialog instanceof android.app.AlertDialog) {
            ShadowAlertDialog shadow = shadowOf((android.app.AlertDialog) dialog);
            return shadow.getTitle() + " / " + shadow.getMessage();
        }
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            return text(dialog.findViewById(androidx.appcompat.R.id.alertTitle)) + " / "
                    + text(dialog.findViewById(android.R.id.message));
        }
        return String.join(" / ", texts(dialog.getWindow().getDecorView(), new ArrayList<>()));
    }

    private static String text(View view) {
        return view instanceof TextView ? String.valueOf(((TextView) view).getText()) : "(none)";
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
