/*
 * Exercises the check-in screen against BackendStub under Robolectric. setUp loads the app setup
 * for id 1001 synchronously, installs a current user and builds the intent for the setup's checkin
 * feature; every test reopens CheckinActivity from that intent. The helpers lay out the form's
 * ListView and flatten each row to text. They also type counts, pick a campus, press save and
 * return the single new POST that BackendStub recorded, and choose options from the photo dialog.
 * Waiting is done by polling StartApp.idleUntil, either for a condition or, in settle, for a fixed
 * short spell.
 */
package com.renbera.modules.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renbera.general.AppSupport;
import com.renbera.general.Aware3Application;
import com.renbera.general.R;
import com.renbera.general.api.model.EndUser;
import com.renbera.general.appsetup.AppSetupManager;
import com.renbera.general.appsetup.models.AppFeature;
import com.renbera.modules.profile.ProfileActivity;
import com.renbera.stubs.BackendStub;
import com.renbera.stubs.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** Check-in opened from the setup's checkin feature, against BackendStub. */
@RunWith(RobolectricTestRunner.class)
public class CheckinActivityTest {
    /**
     * The first row whenever the stubbed check-in config shows its welcome text;
     * prefillCampusesAndFailedPost swaps in a config that hides it.
     */
    private static final String WELCOME = "Welcome! Please check in at the front desk.";
    private AppSetupManager manager;
    /**
     * Built once per test in setUp and reused by every open call, so reopened screens share the
     * same feature and manager state.
     */
    private Intent intent;

    @Before
    public void setUp() throws Exception {
        BackendStub.start();
        StartApp.grantInstallTimePermissions();
        manager = Aware3Application.getAppContext().getAppComponent().getAppSetupManager();
        // runBlocking bridges the suspend fetch into Java: the lambda hands its continuation c to
        // fetchAppSetupForId, so features are loaded before the loop below reads them.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> manager.fetchAppSetupForId("1001", c));
        EndUser user = new EndUser();
        user.endUserId = "77";
        user.firstName = "Ann";
        user.lastName = "Lee";
        user.email = "ann@example.org";
        // Phone and email end up in the check-in POST's query parameters, the names in its form
        // body.
        user.phoneNumber = "5550100";
        manager.setCurrentUser(user);
        AppFeature checkin = null;
        // Keeps the last feature typed checkin; with none, checkin stays null and is passed on as
        // null.
        for (AppFeature feature : manager.getFeatures()) if ("checkin".equals(feature.featureType)) checkin = feature;
        // A bare Activity is set up only to serve as the context for building the feature's
        // intent.
        intent = AppSupport.pairAppFeatureToIntent(checkin, Robolectric.buildActivity(Activity.class).setup().get(), manager);
    }

    @After
    public void tearDown() {
        BackendStub.stop();
    }

    @Test
    public void checkInPostsTheFormAndCloses() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(40.5);
        location.setLongitude(-74.25);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With fine location granted and a last known GPS fix, the posted form carries 40.5 and
        // -74.25; the failed-post test grants neither and gets empty coordinates.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        CheckinActivity activity = open();
        assertEquals(Arrays.asList(WELCOME, "Change Photo", "Ann Lee", "Adults|", "Children|", "Campus|Main Campus"), rows(activity));
        // Adults 2, children 1 and spinner position 1, which is posted as campus_id 2 and, as the
        // next test shows, reopens as North Campus.
        fill(activity, "2", "1", 1);
        Map<String, String> form = checkIn(activity).form();
        // The expected string follows the map's iteration order: names, campus, location, then the
        // device identifier read back from shared prefs.
        assertEquals("{first_name=Ann, last_name=Lee, campus_id=2, user_latitude=40.5, user_longitude=-74.25, identifier="
                + Aware3Application.getAppContext().getAppComponent().getSharedPrefsHelper().getDeviceIdentifier() + "}", form.toString());
        assertEquals("{phone=5550100, email=ann@example.org, count_adult=2, count_child=1}",
                BackendStub.posted().get(0).queryParams().toString());

        AlertDialog done = alert();
        assertEquals("You are checked in! We're glad you're here.", shadowOf(done).getMessage().toString());
        // Only the positive button of the success message finishes the activity, hence the wait on
        // isFinishing.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    /** Counts and campus are kept even when the post fails; one campus is chosen without a dropdown; no location posts empty coordinates. */
    @Test
    public void prefillCampusesAndFailedPost() throws Exception {
        BackendStub.set("POST /api/checkin/1001", 500, "{}");
        CheckinActivity failed = open();
        fill(failed, "3", "", 1);
        // Even with a 500 the POST is recorded and campus position 1 is sent as id 2. The reopened
        // form then still holds 3 adults and North Campus, while the empty children count stays
        // empty.
        assertEquals("2", checkIn(failed).form().get("campus_id"));
        assertEquals(Arrays.asList(WELCOME, "Change Photo", "Ann Lee", "Adults|3", "Children|", "Campus|North Campus"), rows(open()));

        BackendStub.remove("POST /api/checkin/1001");
        // With a single campus the campus row disappears and id 7 is posted without any choice
        // being made.
        BackendStub.set("GET /api/setup/campuses/1001", 200, "{\"result\":{\"campuses\":[{\"id\":\"7\",\"name\":\"Only Campus\"}]}}");
        BackendStub.set("GET /api/checkin/config/1001", 200,
                "{\"result\":{\"welcome_items\":{\"welcome_text\":\"Hidden\",\"hide_welcome_text\":true}}}");
        CheckinActivity single = open();
        // hide_welcome_text drops the welcome row, leaving four rows; the adult count from the
        // failed post is still prefilled.
        assertEquals(Arrays.asList("Change Photo", "Ann Lee", "Adults|3", "Children|"), rows(single));
        Map<String, String> form = checkIn(single).form();
        assertEquals("7", form.get("campus_id"));
        // Location was never granted here, so both coordinates are empty strings; concatenating
        // them checks both in one assertion.
        assertEquals("", form.get("user_latitude") + form.get("user_longitude"));
    }

    @Test
    public void withoutProfileCheckInLeadsToProfile() throws Exception {
        manager.setCurrentUser(null);
        CheckinActivity activity = open();
        // Without a user the form shrinks to the welcome row and a profile prompt, and save shows
        // a dialog instead of posting.
        assertEquals(Arrays.asList(WELCOME, "Complete Your Profile"), rows(activity));
        activity.findViewById(R.id.checkin_save_button).performClick();
        AlertDialog prompt = alert();
        assertEquals("Complete your profile to check-in.", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(BackendStub.posted().isEmpty());
    }

    /** The profile's photo; options 0 gallery, 1 camera (through the manifest's FileProvider), 2 delete, 3 cancel. */
    @Test
    public void photoActions() throws Exception {
        assertEquals("placeholder", preview(open()));
        manager.getCurrentUser().profilePhotoUrl = BackendStub.BASE_URL + "photos/profile.png";
        CheckinActivity activity = open();
        // The remote photo loads asynchronously, so the test waits for the stub's 64x64 image to
        // replace the placeholder.
        idleUntil(() -> preview(activity).equals("64x64"));
        assertEquals("64x64", preview(activity));
        Uri picked = Uri.parse("content://media/external/images/media/5");
        byte[] galleryPng = png(20, 10);
        // Serves a 20x10 PNG for the picked content URI so the activity can decode the gallery
        // result.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(galleryPng));
        Intent gallery = choosePhotoOption(activity, 0);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("20x10", preview(activity));

        // Cancel starts nothing and keeps the picked image. Delete starts nothing and falls back
        // to the profile's remote 64x64 photo, not the placeholder.
        assertNull(choosePhotoOption(activity, 3));
        assertEquals("20x10", preview(activity));
        assertNull(choosePhotoOption(activity, 2));
        assertEquals("64x64", preview(activity));

        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        // Registers a camera activity with an IMAGE_CAPTURE filter so the camera option has
        // something to start.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, filter);
        Intent capture = choosePhotoOption(activity, 1);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The EXTRA_OUTPUT URI is the provider's pictures path plus a file name; removing the last
        // segment leaves only the fixed prefix to compare.
        assertEquals("content://com.renbera.exampleapp.provider/pictures/", output.toString().replace(output.getLastPathSegment(), ""));
        File photo = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        Files.write(photo.toPath(), png(30, 15));
        // The 30x15 PNG is written to the named file before a result with null data arrives, so
        // the activity must read the image from that file.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertNotEquals("64x64", preview(activity));
    }

    private CheckinActivity open() throws Exception {
        CheckinActivity activity = Robolectric.buildActivity(CheckinActivity.class, intent).setup().get();
        // Loading shows a progress dialog; the screen counts as ready once the latest dialog is no
        // longer showing.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private void fill(CheckinActivity activity, String adults, String children, int campus) throws Exception {
        ListView list = activity.findViewById(R.id.checkin_table);
        rows(activity);
        // rows lays the list out first so its children exist; the last three children are taken as
        // adults, children and campus.
        int first = list.getChildCount() - 3;
        ((EditText) list.getChildAt(first).findViewById(R.id.checkin_input)).setText(adults);
        ((EditText) list.getChildAt(first + 1).findViewById(R.id.checkin_input)).setText(children);
        ((Spinner) list.getChildAt(first + 2).findViewById(R.id.checkin_spinner)).setSelection(campus);
        settle();
    }

    private BackendStub.Post checkIn(CheckinActivity activity) throws Exception {
        int before = BackendStub.posted().size();
        activity.findViewById(R.id.checkin_save_button).performClick();
        // The message dialog appears on success and on failure alike, so waiting for it marks the
        // POST as done.
        alert();
        List<BackendStub.Post> posts = BackendStub.posted();
        assertEquals(before + 1, posts.size());
        // Each save must add exactly one POST, to the checkin path for setup 1001; it is returned
        // for its form and query checks.
        assertEquals("/api/checkin/1001", posts.get(before).path);
        return posts.get(before);
    }

    private Intent choosePhotoOption(CheckinActivity activity, int which) throws Exception {
        rows(activity);
        ListView list = activity.findViewById(R.id.checkin_table);
        for (int i = 0; i < list.getChildCount(); i++) {
            View button = list.getChildAt(i).findViewById(R.id.checkin_action_button);
            // Clicks every action button found in the rows, then answers whichever dialog was
            // shown last.
            if (button != null) button.performClick();
        }
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
        settle();
        // Returns the intent of the activity started, or null when the option starts none, as
        // cancel and delete do.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect; only the decoded size matters to
        // preview.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The photo row's picture: its size, or "placeholder". */
    private static String preview(CheckinActivity activity) {
        rows(activity);
        // Row 1 is the photo row only while the welcome row is shown as row 0.
        ImageView image = ((ListView) activity.findViewById(R.id.checkin_table)).getChildAt(1).findViewById(R.id.checkin_image_preview);
        // A placeholder is recognised by the resource id the drawable's shadow recorded when it
        // was inflated.
        if (shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.ic_profile_placeholder) return "placeholder";
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /** The message dialog shown last (not the progress dialog, also an AlertDialog). */
    private static AlertDialog alert() throws Exception {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Each row's visible texts (and the spinner's choice) joined by "|". */
    private static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.checkin_table);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // An exact 480 by 4000 layout pass makes the ListView create child views for its rows;
        // without a layout there are no children to read.
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(String.join("|", texts(list.getChildAt(i), new ArrayList<>())));
        return rows;
    }

    private static List<String> texts(View view, List<String> out) {
        // Depth first: a Spinner adds only its selected item, and a visible TextView (EditTexts
        // included) adds its text even when empty. An empty count therefore reads as Adults|, and
        // other groups are searched recursively.
        if (view instanceof Spinner) out.add(String.valueOf(((Spinner) view).getSelectedItem()));
        else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        else if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    private static void settle() throws InterruptedException {
        // The condition never holds, so this idles for the whole 300 limit every time.
        StartApp.idleUntil(300, () -> false);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        StartApp.idleUntil(5_000, done);
    }

}
