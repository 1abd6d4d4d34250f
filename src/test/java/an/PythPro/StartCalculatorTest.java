/*
 * Robolectric tests drive StartCalculator through its views: each test builds a fresh activity
 * with launch, types into fields or clicks buttons, then reads back view texts, the latest
 * AlertDialog, started intents or the pythpro_count file. Launches within one test share the app's
 * files, so a second launch is no longer the first, which the exit and back tests depend on. The
 * static StartCalculator.lastAdTime is set before a launch to choose whether the stub interstitial
 * loads and shows.
 */
package an.PythPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.StatusIds;

import com.facebook.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartCalculatorTest {
    /**
     * setup() takes the activity through create, start and resume and makes it visible, so its
     * views are laid out and ready for clicks.
     */
    private static StartCalculator launch() {
        return Robolectric.buildActivity(StartCalculator.class).setup().get();
    }

    private static String text(StartCalculator activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the texts of num, num2 and num3 in that order, so index 2 is the num3 field that
     * receives the hypotenuse.
     */
    private static String[] solve(String a, String b, String c) {
        StartCalculator activity = launch();
        activity.num1Field.setText(a);
        activity.num2Field.setText(b);
        activity.num3Field.setText(c);
        activity.findViewById(R.id.buttoncalc).performClick();
        return new String[] {text(activity, R.id.num), text(activity, R.id.num2), text(activity, R.id.num3)};
    }

    /** Runs what dialogs post to the main thread, such as their button and dismiss listeners. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * May return null, or an older dialog, when the press finishes the activity without showing a
     * new one.
     */
    private static AlertDialog pressExit(StartCalculator activity) {
        activity.findViewById(R.id.exitbutton).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The count is the first line of the app's private file, stored as decimal text.
     */
    private static String count(StartCalculator activity) throws Exception {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(activity.openFileInput("pythpro_count")))) {
            return reader.readLine();
        }
    }

    @Test
    public void opensTheCalculator() {
        StartCalculator activity = launch();
        // The decimal flag lets num2 accept the "." that the keypad and the solve cases type.
        assertTrue((activity.num2Field.getInputType() & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0);
        assertNotEquals(Typeface.DEFAULT, ((TextView) activity.findViewById(R.id.label4)).getTypeface());
        assertEquals("Exit", text(activity, R.id.exitbutton));
    }

    @Test
    public void solvesTheBlankSide() {
        // sqrt(3² + 4²) = 5 shows as "5.0", and sqrt(2) = 1.41421… shows as "1.414", so results
        // keep at most three decimals.
        assertEquals("5.0", solve("3", "4", "")[2]);
        assertEquals("1.414", solve("1", "1", "")[2]);
        // With the hypotenuse given, a leg is sqrt(5² − 4²) = sqrt(9) = 3.0.
        assertEquals("3.0", solve("", "4", "5")[0]);
        assertEquals("4.0", solve("3", "", "5")[1]);
    }

    @Test
    public void solvesOnlyTheFirstBlankAndNothingWithoutOne() {
        // Only num is filled; the blank num2 counts as zero, so num becomes sqrt(25 − 0) = 5.0 and
        // num2 stays empty.
        String[] twoBlank = solve("", "", "5");
        assertEquals("5.0", twoBlank[0]);
        assertEquals("", twoBlank[1]);
        // With no blank field nothing is computed, so "6" keeps the text typed in rather than
        // becoming "6.0".
        assertEquals("6", solve("3", "4", "6")[2]);
    }

    @Test
    public void showsNaNForALegLongerThanTheHypotenuse() {
        // sqrt(9 − 25) is the root of a negative, which gives NaN; it is shown as text, not
        // reported in a dialog.
        assertEquals("NaN", solve("5", "", "3")[1]);
        assertEquals("NaN", solve("", "5", "3")[0]);
    }

    @Test
    public void refusesTextThatIsNotANumber() {
        // A lone "." cannot be parsed as a number, so calculate shows the error dialog.
        solve(".", "4", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(dialog).getTitle());
        assertEquals("Value is not valid!", shadowOf(dialog).getMessage());
        assertEquals(R.drawable.icon3, shadowOf(dialog).getIconId());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }

    @Test
    public void typesWithTheKeypadAtTheCursor() {
        StartCalculator activity = launch();
        // No field has been given focus yet, so these presses land in num and build "1.5".
        activity.findViewById(R.id.beins3).performClick();
        activity.findViewById(R.id.bpunkt3).performClick();
        activity.findViewById(R.id.bfuenf3).performClick();
        assertEquals("1.5", text(activity, R.id.num));

        EditText field = activity.num3Field;
        field.requestFocus();
        field.setText("24");
        // With the cursor between 2 and 4, pressing bdrei3 inserts at the cursor, giving "234",
        // and bdel then removes the character before the cursor.
        field.setSelection(1);
        activity.findViewById(R.id.bdrei3).performClick();
        assertEquals("234", text(activity, R.id.num3));
        activity.findViewById(R.id.bdel).performClick();
        assertEquals("24", text(activity, R.id.num3));
        field.setSelection(0);
        // At position 0 there is nothing before the cursor, so bdel leaves the text as it is.
        activity.findViewById(R.id.bdel).performClick();
        assertEquals("24", text(activity, R.id.num3));
    }

    @Test
    public void asksForARatingOnTheFirstLaunchOnly() {
        StartCalculator first = launch();
        AlertDialog rate = pressExit(first);
        assertEquals("Rate this App!", shadowOf(rate).getTitle());
        assertFalse(first.isFinishing());
        // The positive button opens the store page, and the activity stays open.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=an.PythPro", store.getDataString());
        // On the second exit press the prompt is not shown again, so the activity finishes.
        pressExit(first);
        assertTrue(first.isFinishing());

        StartCalculator later = launch();
        pressExit(later);
        assertTrue(later.isFinishing());
    }

    @Test
    public void backShowsThePromptAndNoCloses() {
        StartCalculator activity = launch();
        activity.onBackPressed();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(activity.isFinishing());
        // The negative button closes the activity once its posted listener has run.
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());

        StartCalculator second = launch();
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    @Test
    public void countsLaunches() throws Exception {
        // Also on a current target, where a world-readable file is refused.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.VANILLA_ICE_CREAM;
        StartCalculator activity = launch();
        assertEquals("1", count(activity));
        // This second activity raises the same file to 2, which the first activity can read
        // because the file belongs to the app.
        launch();
        assertEquals("2", count(activity));
    }

    @Test
    public void showsTheInterstitialOnceLoadedAndDropsItWhenDismissed() throws Exception {
        // Zero puts the last ad far enough in the past that the launch loads the stub
        // interstitial, which appears as the "Ad" dialog.
        StartCalculator.lastAdTime = 0;
        StartCalculator activity = launch();
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ad", shadowOf(ad).getMessage());
        ad.dismiss();
        idle();
        // interstitialAd is private, so reflection is used to check that the dismiss listener
        // cleared it.
        java.lang.reflect.Field field = StartCalculator.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        assertNull(field.get(activity));
    }

    @Test
    public void loadsNoInterstitialWithinTenSeconds() {
        // An ad five seconds ago is still inside the ten-second window, so no ad dialog appears.
        StartCalculator.lastAdTime = System.currentTimeMillis() - 5000;
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void addsABanner50High() {
        StartCalculator activity = launch();
        RelativeLayout container = activity.findViewById(R.id.adViewContainer);
        AdView banner = (AdView) container.getChildAt(0);
        // The 50 dp height is converted with the screen density, so a density of 2.0 would give
        // 100 px.
        assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density), banner.getHeight());
    }

    @Test
    @Config(qualifiers = "large")
    public void addsABanner90HighOnLargeScreens() {
        StartCalculator activity = launch();
        RelativeLayout container = activity.findViewById(R.id.adViewContainer);
        assertEquals(Math.round(90 * activity.getResources().getDisplayMetrics().density), container.getChildAt(0).getHeight());
    }

    @Test
    public void resolvesTheStatusId() {
        // The StatusIds constant must equal the generated R id so that getString resolves the real
        // text.
        assertEquals(R.string.common_google_play_services_unknown_issue, StatusIds.common_google_play_services_unknown_issue);
        assertEquals("Google Play services has experienced an unknown issue.",
                launch().getString(StatusIds.common_google_play_services_unknown_issue));
    }
}
