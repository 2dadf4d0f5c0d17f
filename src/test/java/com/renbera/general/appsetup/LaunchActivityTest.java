/*
 * Robolectric tests that run LaunchActivity against BackendStub and check which screen it starts
 * or which dialog it shows for each setup, network, Play services, profile, push and container-app
 * outcome. They also check DotVersion ordering and AppSetupManager state. BackendStub starts
 * before every test and stops after it. restart() swaps in a fresh AppComponent over the same
 * preferences, and launch() first empties the queue of started intents, so reached() and
 * latestDialog() see only what the newest launch did.
 */
package com.renbera.general.appsetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.renbera.stubs.StartApp.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renbera.general.AppComponent;
import com.renbera.general.Aware3Application;
import com.renbera.general.appsetup.models.AppFeature;
import com.renbera.general.home.HomeActivity;
import com.renbera.helpers.DotVersion;
import com.renbera.helpers.sharedpreferences.SharedPrefsHelper;
import com.renbera.modules.appsearch.AppObject;
import com.renbera.modules.appsearch.AppSearchActivity;
import com.renbera.modules.checkin.CheckinActivity;
import com.renbera.modules.factsfamily.homework.HomeworkActivity;
import com.renbera.modules.factsfamily.studentschedule.StudentScheduleActivity;
import com.renbera.modules.notifications.NotificationsActivity;
import com.renbera.modules.onboarding.OnboardingActivity;
import com.renbera.stubs.BackendStub;
import com.renbera.stubs.ShadowGoogleApiAvailability;
import com.renbera.stubs.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The launch, through LaunchActivity against BackendStub, and the rules its outcomes rest on. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    /**
     * Dialog title for a failed setup, plus the " / " that latestDialog puts between title and
     * message.
     */
    private static final String FAILED = "Application setup Failed! / ";

    @Before
    public void setUp() {
        BackendStub.start();
        StartApp.grantInstallTimePermissions();
    }

    @After
    public void tearDown() {
        BackendStub.stop();
    }

    @Test
    public void firstRunWithoutProfileEndsOnOnboardingAndNextStartOnHome() throws Exception {
        // With no profile for this device, the first launch ends on onboarding and records that in
        // pref_key_onboarding.
        assertEquals(OnboardingActivity.class.getName(), reached(launch(null)));
        assertTrue(prefs().getBooleanValue("pref_key_onboarding"));

        // The next start goes home, even when the profile request fails.
        restart();
        // The same path that ProfileApi requests: app 1001 and this device's identifier.
        BackendStub.set("GET /api/profile/1001/" + prefs().getDeviceIdentifier(), 500, "{}");
        Activity launch = launch(null);
        assertEquals(HomeActivity.class.getName(), reached(launch));
        // The failure still reaches home and leaves its message on the view model.
        assertEquals("Error retrieving Profile", ((LaunchActivity) launch).launchViewModel.getErrorMessage().getValue());
    }

    @Test
    public void aDestroyedLaunchScreenStopsObserving() throws Exception {
        // setup() takes the activity through create, start and resume.
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivityViewModel model = controller.get().launchViewModel;
        // Waits until the launch has started some screen, so its observers have run before
        // teardown.
        idleUntil(10_000, () -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        controller.pause().stop().destroy();
        // Once the activity is destroyed, neither LiveData may keep an observer.
        assertFalse(model.getNavDestination().hasObservers());
        assertFalse(model.getAppStatus().hasObservers());
    }

    /** Before any setup: no chat or profile feature, and a linked app is kept; a setup numbers nested features by depth. */
    @Test
    public void managerBeforeAndAfterASetup() {
        assertNull(manager().getChatFeature());
        assertNull(manager().getProfileFeature());
        AppObject linked = new AppObject();
        linked.appId = "1002";
        linked.apiKey = "key-1002";
        // Kept in preferences: after a restart, the new AppSetupManager reads 1002 back as the
        // current app.
        manager().setLinkedAppAsCurrent(linked);
        restart();
        assertEquals("1002", manager().getCurrentApp().appId);

        // Four features nested one per level, from 601 down to 604.
        BackendStub.set("GET /api/setup/1002", 200, "{\"id\": \"1002\", \"features\": [{\"id\": \"601\", \"child_features\": "
                + "[{\"id\": \"602\", \"child_features\": [{\"id\": \"603\", \"child_features\": [{\"id\": \"604\"}]}]}]}]}");
        manager().getAppSetup();
        List<Integer> levels = new ArrayList<>();
        // Follows the first child at each level; 604 has no child_features, so the walk ends after
        // four features.
        for (AppFeature f = manager().getSingleFeature("601"); f != null; f = f.childFeatures == null ? null : f.childFeatures.get(0)) {
            levels.add(f.childLevel);
        }
        // childLevel counts depth, starting at 0 for a top-level feature.
        assertEquals(Arrays.asList(0, 1, 2, 3), levels);
    }

    @Test
    public void setupOutcomesShowTheirDialogs() throws Exception {
        // The status "cancelled" gives the disabled dialog, whose positive button finishes the
        // launch.
        serveSetup(config -> config.addProperty("app_status", "cancelled"));
        Activity launch = launch(null);
        assertEquals("App Disabled / This app has been disabled. Please check back soon!", latestDialog());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click reaches its listener through the main looper, so the looper is idled before
        // isFinishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(launch.isFinishing());

        restart();
        // A supported Android version newer than the app's own makes the launch ask for an update.
        serveSetup(config -> config.getAsJsonObject("versions").getAsJsonObject("android").addProperty("version", "41.12.0"));
        launch(null);
        assertEquals("Update Needed / This app is out of date. Please update it in the Marketplace.", latestDialog());

        restart();
        BackendStub.set("GET /api/setup/1001", 500, "{}");
        launch = launch(null);
        // A 500 on setup shows the server-error message under the failure title.
        assertEquals(FAILED + "HTTP 500: Server error, please try again later.", latestDialog());
        // Posted only when the retry has failed as well.
        assertTrue(((LaunchActivity) launch).launchViewModel.getErrorMessage().getValue().startsWith("Couldn't find an app related to 1001."));

        restart();
        // With no answer set for the setup path, the dialog falls back to the generic message.
        BackendStub.remove("GET /api/setup/1001");
        launch(null);
        assertEquals(FAILED + "Unexpected error, please try again later.", latestDialog());

        restart();
        // Stopping BackendStub gives the same generic message.
        BackendStub.stop();
        launch(null);
        assertEquals(FAILED + "Unexpected error, please try again later.", latestDialog());
    }

    @Test
    public void noPlayServicesOrNoNetworkStopsBeforeSetup() throws Exception {
        ShadowGoogleApiAvailability.setAvailability(ConnectionResult.SERVICE_MISSING);
        launch(null);
        assertTrue(latestDialog().startsWith("Get Google Play services / "));
        // A condition that never holds makes idleUntil use its whole limit, which gives any setup
        // request time to run before the null check.
        idleUntil(1_000, () -> false);
        assertNull(manager().getCurrentAppSetup());

        ShadowGoogleApiAvailability.setAvailability(ConnectionResult.SUCCESS);
        // With no active network, even a launch carrying a push extra stops at the network dialog
        // before setup.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        launch("504");
        assertEquals("Network Not Detected / Could not find a network connection. Please check your settings and try again.",
                latestDialog());
        assertNull(manager().getCurrentAppSetup());
    }

    @Test
    public void updateIsNeededOnlyWhenTheSupportedVersionIsNewer() {
        // Parts are compared as numbers from the left: 12 beats 11.
        assertEquals(1, new DotVersion("41.12.0").compareTo(new DotVersion("41.11.0")));
        // A missing part counts as 0, so 41.11.1 is newer than 41.11 and 41.11 equals 41.11.0.
        assertEquals(1, new DotVersion("41.11.1").compareTo(new DotVersion("41.11")));
        assertEquals(0, new DotVersion("41.11").compareTo(new DotVersion("41.11.0")));
        // The comparison is numeric, not textual: 9 is below 11 even though "9" sorts after "11"
        // as text.
        assertEquals(-1, new DotVersion("41.9.0").compareTo(new DotVersion("41.11.0")));
        // The first part that differs decides: 40 below 41 outweighs the larger 99.99 after it.
        assertEquals(-1, new DotVersion("40.99.99").compareTo(new DotVersion("41.11.0")));
    }

    @Test
    public void profileFetchesTokenAndNotificationsThenHome() throws Exception {
        String device = prefs().getDeviceIdentifier();
        BackendStub.set("GET /api/profile/1001/" + device, 200, "{\"end_user_id\":\"77\",\"first_name\":\"Ann\"}");
        // Marks notification n1 as already read.
        RuntimeEnvironment.getApplication().getSharedPreferences(Aware3Application.NOTIFICATION_SHARED_PREF, 0).edit()
                .putStringSet(Aware3Application.NOTIFICATION_READ_MESSAGES, Collections.singleton("n1")).commit();

        assertEquals(HomeActivity.class.getName(), reached(launch(null)));
        // The auth token is the one BackendStub issues for end user 77, app 1001 and this device.
        assertEquals(BackendStub.tokenFor("77", "1001", device), manager().getAuthToken());
        // The stand-in answers notifications only to a token it issued.
        assertEquals(3, manager().getNotifications().size());
        // Three notifications minus the one marked read leaves an inbox count of 2.
        assertEquals(Integer.valueOf(2), manager().getInboxCount().getValue());
        // A found profile skips onboarding, so the flag stays false.
        assertFalse(prefs().getBooleanValue("pref_key_onboarding"));
    }

    @Test
    public void pushExtraOpensThatFeaturesScreen() throws Exception {
        String[][] features = {{"501", CheckinActivity.class.getName()}, {"502", HomeworkActivity.class.getName()},
                {"503", StudentScheduleActivity.class.getName()}, {"504", NotificationsActivity.class.getName()}};
        for (String[] feature : features) {
            // Each feature launches from a fresh graph, so no state carries over from the previous
            // feature.
            restart();
            Activity launch = launch(feature[0]);
            assertEquals(feature[1], reached(launch));
            // The opened screen gets the feature's setup title in the extra that
            // NotificationsActivity reads for its title.
            assertEquals(manager().getSingleFeature(feature[0]).title,
                    shadowOf(launch).peekNextStartedActivity().getStringExtra("com.aware3.module.title"));
        }
    }

    @Test
    public void containerAppTakesItsLinkedAppWhichARestartReadsBack() throws Exception {
        serveSetup(config -> config.addProperty("application_type", "container"));
        BackendStub.set("GET /api/setup/linked", 200, "{}");
        // A container app's first launch goes to app search.
        assertEquals(AppSearchActivity.class.getName(), reached(launch(null)));

        restart();
        BackendStub.start();
        serveSetup(config -> config.addProperty("application_type", "container"));
        // Stops idling once app 1002's setup is loaded or a screen has started.
        Activity launch = launch(null, () -> manager().getCurrentAppSetup() != null
                && "1002".equals(manager().getCurrentAppSetup().appId));
        // Idles on until the launch reaches home.
        idleUntil(5_000, () -> HomeActivity.class.getName().equals(reached(launch)));
        assertEquals(HomeActivity.class.getName(), reached(launch));
        assertEquals("1002", manager().getCurrentApp().appId);

        restart();
        // The current app survives the restart, and the next launch loads 1002's setup.
        assertEquals("1002", manager().getCurrentApp().appId);
        launch(null);
        assertEquals("1002", manager().getCurrentAppSetup().appId);
    }

    /** A new process: a fresh object graph over the same preferences. */
    private static void restart() {
        // Only the component is replaced; preferences, BackendStub's answers and Robolectric's
        // recorded dialogs carry over.
        Aware3Application.getAppContext().setAppComponent(new AppComponent(RuntimeEnvironment.getApplication()));
    }

    private static AppSetupManager manager() {
        return Aware3Application.getAppContext().getAppComponent().getAppSetupManager();
    }

    private static SharedPrefsHelper prefs() {
        return Aware3Application.getAppContext().getAppComponent().getSharedPrefsHelper();
    }

    /** Serves app 1001's shipped setup with its configuration changed. */
    private static void serveSetup(Consumer<JsonObject> change) throws Exception {
        // Reads 1001's setup body from BackendStub's data file; only its configuration object is
        // passed to change.
        JsonObject setup = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(BackendStub.DATA_FILE)),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("GET /api/setup/1001").getAsJsonObject("body");
        change.accept(setup.getAsJsonObject("configuration"));
        BackendStub.set("GET /api/setup/1001", 200, setup.toString());
    }

    private static Activity launch(String moduleId) throws Exception {
        // By default the launch ends when a dialog appears beyond those already shown.
        int dialogs = ShadowDialog.getShownDialogs().size();
        return launch(moduleId, () -> ShadowDialog.getShownDialogs().size() > dialogs);
    }

    /** Opens LaunchActivity (with the push extra when given) and idles until it starts a screen or done holds. */
    private static Activity launch(String moduleId, BooleanSupplier done) throws Exception {
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // forget the screens earlier launches started
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        // The extra a push carries to name the feature to open.
        if (moduleId != null) intent.putExtra("notification_module_id", moduleId);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        // Idles until done holds or the launch has started a screen, within idleUntil's limit.
        idleUntil(10_000, () -> done.getAsBoolean() || shadowOf(launch).peekNextStartedActivity() != null);
        return launch;
    }

    /** The screen the launch started last. */
    private static String reached(Activity launch) {
        // Peeking leaves the intent in place, so repeated calls see the same screen; the result is
        // null when nothing has started.
        Intent next = shadowOf(launch).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A framework AlertDialog is read through its shadow; any other dialog is read as
        // AppCompat's, through its title and message views found by id.
        if (dialog instanceof android.app.AlertDialog) {
            ShadowAlertDialog shadow = shadowOf((android.app.AlertDialog) dialog);
            return shadow.getTitle() + " / " + shadow.getMessage();
        }
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText() + " / "
                + ((TextView) dialog.findViewById(android.R.id.message)).getText();
    }
}
