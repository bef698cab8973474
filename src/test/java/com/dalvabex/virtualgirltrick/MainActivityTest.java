/*
 * Robolectric tests that drive MainActivity through the start screen, mode screen, unlock dialog
 * and camera screen, finding each fragment by its tag. Each test first calls start or
 * openModeScreen, which may grant camera permission and runs the activity's setup lifecycle; the
 * helpers then press views and idle the main looper so that fragment transactions and posted work
 * finish before any assertion. Ad traffic is checked by counting lines the ad stubs log under the
 * "Ads" tag, and music, sounds, toasts and the camera through Robolectric shadows.
 */
package com.dalvabex.virtualgirltrick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so tests can pause, resume, recreate and destroy the activity; after recreate the
     * activity field must be read again from it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // The host's part: Robolectric plays no media, so it is told the music's length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + "com.dalvabex.virtualgirltrick/" + R.raw.back), new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    private void start(boolean cameraGranted) {
        // Permission must be granted before setup, since the activity asks for it while being set
        // up and a test passing false sees that request.
        if (cameraGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        // setup runs create, start, postCreate, resume and visible, so the start screen is shown
        // and music is playing on return.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Runs the tasks already due on the main looper, such as fragment commits and posted handlers,
     * but not delayed work whose time has not come.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a view that takes touches, as a finger does. */
    static void touch(View v) {
        // DOWN then UP matches the touch listeners, which act on UP; DOWN alone would only dim the
        // view. Position and times are zero, as the listeners read only the action.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /**
     * performClick reaches only views with click listeners; views that use touch listeners need
     * touch instead.
     */
    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Counts log entries whose message starts with text; for example two interstitials shown give
     * 2 for "interstitial".
     */
    int adLogs(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            n += item.msg.startsWith(text) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void launchShowsStartScreenWithAssetFontPulseAndAds() {
        start(true);
        Fragment start = fragment("start_fragment");
        assertTrue(start instanceof StartFragment);
        assertEquals(R.id.layout, start.getId());
        TextView startText = activity.findViewById(R.id.textViewStart);
        TextView moreGames = activity.findViewById(R.id.textViewMoreGames);
        assertEquals("Start", startText.getText().toString());
        assertEquals("More games", moreGames.getText().toString());
        assertTrue(shadowOf(startText.getTypeface()).getFontDescription().getFamilyName().endsWith("font.ttf"));
        assertTrue(shadowOf(moreGames.getTypeface()).getFontDescription().getFamilyName().endsWith("font.ttf"));
        assertNotNull(startText.getAnimation());
        // The AdView stub logs one line per request, so exactly one banner was requested during
        // setup.
        assertEquals(1, adLogs("banner request"));
        // UnityAds keeps its state in static fields, so this holds once any activity has
        // initialized it.
        assertTrue(UnityAds.isInitialized());
    }

    @Test
    public void musicPlaysOnlyWhileResumed() {
        start(true);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertTrue(activity.mediaPlayer.isLooping());
        controller.pause();
        assertFalse(activity.mediaPlayer.isPlaying());
        controller.resume();
        assertTrue(activity.mediaPlayer.isPlaying());
        controller.pause().stop().destroy();
        // After destroy the player has been released, which the shadow reports as the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
    }

    @Test
    public void startWithPermissionPlaysHitShowsInterstitialAndOpensModeScreen() {
        start(true);
        click(R.id.textViewStart);
        assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.hit));
        // The interstitial stub, loaded at setup, is shown and closed at once, logging one line.
        assertEquals(1, adLogs("interstitial"));
        assertTrue(fragment("selected_fragment").isVisible());
        // The mode screen went on the back stack, which the back arrow and onBackPressed later
        // pop.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void startWithoutPermissionAsksAgainUntilGranted() {
        start(false);
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric shows no permission dialog, so the user's answer is delivered by calling the
        // result method directly.
        activity.onRequestPermissionsResult(activity.MY_PERMISSIONS_REQUEST_CAMERA,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // With the permission denied, Start stays on the start screen and asks again with the same
        // request code.
        click(R.id.textViewStart);
        assertNull(fragment("selected_fragment"));
        assertTrue(fragment("start_fragment").isVisible());
        assertEquals(activity.MY_PERMISSIONS_REQUEST_CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(activity.MY_PERMISSIONS_REQUEST_CAMERA,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        click(R.id.textViewStart);
        assertTrue(fragment("selected_fragment").isVisible());
    }

    @Test
    public void moreGamesOpensTheAddress() {
        start(true);
        click(R.id.textViewMoreGames);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The address comes from the appelsin string resource, so the test does not fix its value.
        assertEquals(activity.getString(R.string.appelsin), intent.getDataString());
    }

    @Test
    public void backPopsModeScreenThenLeavesFromStartScreen() {
        start(true);
        click(R.id.textViewStart);
        // A configuration change recreates the activity with its screens restored.
        activity = controller.recreate().get();
        // A single child under layout means the recreated activity did not add another screen over
        // the restored one.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.layout)).getChildCount());
        assertTrue(fragment("selected_fragment").isVisible());
        touch(activity.findViewById(R.id.imageViewBack));
        assertTrue(fragment("start_fragment").isVisible());
        assertNull(fragment("selected_fragment"));
        // Two interstitials: one when Start opened the mode screen and one when the back arrow
        // left it after recreation.
        assertEquals(2, adLogs("interstitial"));
        assertFalse(activity.isFinishing());
        // On the start screen with an empty back stack, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private void openModeScreen() {
        start(true);
        click(R.id.textViewStart);
    }

    @Test
    public void lockedModeTwoOpensDialogThatCloseAndBackRemove() {
        openModeScreen();
        View mode2 = activity.findViewById(R.id.imageView2);
        // Mode two starts locked, drawn at half alpha.
        assertEquals(0.5f, mode2.getAlpha(), 0f);
        touch(mode2);
        Fragment dialog = fragment("dialog_fragment");
        assertTrue(dialog instanceof DialogFragment);
        // The dialog goes into its own container over the mode screen, not into layout.
        assertEquals(R.id.dialogLayout, dialog.getId());
        click(R.id.buttonClose);
        assertNull(fragment("dialog_fragment"));

        touch(mode2);
        // Back removes the open dialog first and leaves the mode screen in place.
        activity.onBackPressed();
        idle();
        assertNull(fragment("dialog_fragment"));
        assertTrue(fragment("selected_fragment").isVisible());
    }

    @Test
    public void watchUnlocksModeTwoOnlyOnceTheVideoIsReady() {
        openModeScreen();
        touch(activity.findViewById(R.id.imageView2));
        click(R.id.buttonWatch);
        // The UnityAds stub is not ready until READY_DELAY_MS after initialize, so Watch only
        // shows the wait toast and the dialog stays.
        assertEquals(activity.getString(R.string.wait), ShadowToast.getTextOfLatestToast());
        assertNotNull(fragment("dialog_fragment"));

        // Advancing the clock by the delay runs the posted task that marks the video ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UnityAds.READY_DELAY_MS));
        click(R.id.buttonWatch);
        assertNull(fragment("dialog_fragment"));
        touch(activity.findViewById(R.id.imageView2));
        // Unlocked mode two now opens the camera screen with mode 2, which draws picture2.
        assertEquals(2, ((CameraFragment) fragment("game_Fragment")).mMode);
        ImageView picture = activity.findViewById(R.id.imageViewPicture);
        assertEquals(R.drawable.picture2, shadowOf(picture.getDrawable()).getCreatedFromResId());

        touch(activity.findViewById(R.id.imageViewBack));
        // Full alpha shows the unlock lasts through leaving and re-entering the mode screen.
        assertEquals(1f, activity.findViewById(R.id.imageView2).getAlpha(), 0f);
        touch(activity.findViewById(R.id.imageView2));
        // Recreating on the camera screen checks that mode 2 comes back from saved state rather
        // than falling back to picture1.
        activity = controller.recreate().get();
        picture = activity.findViewById(R.id.imageViewPicture);
        assertEquals(R.drawable.picture2, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void modeOnePreviewsUnderItsPictureAndBackReleasesTheCamera() {
        openModeScreen();
        touch(activity.findViewById(R.id.imageView1));
        CameraFragment game = (CameraFragment) fragment("game_Fragment");
        assertEquals(R.id.layout, game.getId());
        ImageView picture = activity.findViewById(R.id.imageViewPicture);
        assertEquals(R.drawable.picture1, shadowOf(picture.getDrawable()).getCreatedFromResId());
        // The device makes the preview's surface.
        SurfaceView surface = activity.findViewById(R.id.surfaceView);
        // Robolectric makes no surface, so each registered callback, CameraFragment among them, is
        // told by hand; the fragment is already resumed, so it starts the preview.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Read now, because releaseCamera sets the field to null when the screen is left.
        Camera camera = game.camera;
        assertTrue(shadowOf(camera).isPreviewing());

        // Earlier plays, such as the hit from Start, are cleared so the next check sees only what
        // the picture's touch played.
        shadowOf(activity.soundPool).clearPlayed();
        touch(picture);
        assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.hit));
        touch(activity.findViewById(R.id.imageViewBack));
        assertTrue(fragment("selected_fragment").isVisible());
        // Leaving the camera screen pauses the fragment, and its onPause releases the camera.
        assertTrue(shadowOf(camera).isReleased());
    }
}
