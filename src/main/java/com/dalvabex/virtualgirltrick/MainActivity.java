/*
 * Hosts the app's screens as fragments in one container and acts as the listener that the screens
 * report their button presses to, as small integer indexes. Start opens the mode picker only once
 * the camera permission is granted. The picker opens the camera screen in mode 1, or in mode 2
 * once mVideoAD1 has been cleared by watching a rewarded video from the unlock dialog. Most
 * presses play a short hit sound. Looping background music follows the activity's resume and
 * pause, and interstitial ads are shown at several screen changes and reloaded after each close.
 */
package com.dalvabex.virtualgirltrick;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements OnSelectedButtonListener {


    /**
     * A shown interstitial cannot be shown a second time, so a new one is requested each time one
     * is closed.
     */
    private InterstitialAd mInterstitialAd;
    MediaPlayer mediaPlayer;
    /**
     * Passed to each new SelectedFragment and cleared only in onDialogSelected once a rewarded
     * video starts.
     */
    private boolean mVideoAD1;

    final int MY_PERMISSIONS_REQUEST_CAMERA = 10;
    /**
     * Set once the camera permission is granted; it gates the move from the start screen to the
     * mode picker.
     */
    boolean isPermission = false;
    /**
     * Music stream volume index, read once at startup and used for every hit sound as both the
     * left and the right volume.
     */
    public int volume;
    public SoundPool soundPool;
    /**
     * Maps HIT_SOUND_ID to the sample id that SoundPool.load returned.
     */
    public Map<Integer, Integer> soundMap;
    public static final int HIT_SOUND_ID = 1;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The ads SDK is initialised before the banner and interstitial requests below are made.
        MobileAds.initialize(getApplicationContext(), getString(R.string.AdMob_banner_bottom));

        AdView mAdView = findViewById(R.id.adView);
        // The emulator and the device named by ID_DEVICE are registered as test devices, so they
        // get test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.ID_DEVICE))
                .build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.AdMob_banner_full));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        // The first interstitial starts loading here; until it finishes, isLoaded() is false and
        // every show below is skipped.
        requestNewInterstitial();

        // No listener is given, so onDialogSelected polls isReady() before showing a video.
        UnityAds.initialize(this, getString(R.string.Unity_ID), null);

        // The second mode stays locked until a rewarded video has been watched
        mVideoAD1 = true;

        initializeSoundEffects(this);

        // The music is only prepared here; onResume starts it, so it begins once the activity is
        // visible.
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.back);
        mediaPlayer.setVolume(0.4f, 0.4f);
        mediaPlayer.setLooping(true);

        // A recreated activity gets its screens back from savedInstanceState, so the start screen
        // is added only on the first creation.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            StartFragment startFragment = new StartFragment();
            fragmentTransaction.add(R.id.layout, startFragment, "start_fragment");
            fragmentTransaction.commit();
        }
        // Asking at startup usually settles the permission before Start is tapped; the answer
        // arrives in onRequestPermissionsResult.
        CheckPermissionsAndStart();
    }

    /**
     * When the permission is already held, isPermission is set directly; otherwise the system
     * request is shown and the method returns at once, leaving the answer to
     * onRequestPermissionsResult.
     */
    public void CheckPermissionsAndStart() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);
        } else {

            isPermission = true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // A denial leaves isPermission unchanged.
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    isPermission = true;
                }
                return;
            }
        }
    }


    /**
     * Runs after onCreate and on every return to the foreground, so the music resumes where
     * onPause stopped it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer != null){
            mediaPlayer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()){
            mediaPlayer.pause();
        }
    }

    /**
     * Releases both players; neither may be used after this.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        soundPool.release();
    }

    /**
     * Uses the same test devices as the banner request.
     */
    private void requestNewInterstitial () {
        AdRequest adRequestI = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.ID_DEVICE))
                .build();

        mInterstitialAd.loadAd(adRequestI);
    }

    /**
     * Two streams let at most two hit sounds overlap; loading is asynchronous, so a press right
     * after startup may play nothing until the sample is ready.
     */
    private void initializeSoundEffects (Context context){
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        soundMap = new HashMap<Integer, Integer>();
        soundMap.put(HIT_SOUND_ID,soundPool.load(context, R.raw.hit, 1));

    }

    /**
     * Plays the hit sample once (loop 0) at normal speed (rate 1.0) with priority 1.
     */
    private void playSound(){
        if (soundPool != null){
            soundPool.play(soundMap.get(HIT_SOUND_ID), volume, volume, 1, 0, 1.0f);
        }
    }




    /**
     * Index 1 comes from Start and 2 from More games; StartFragment's -1 for any other view only
     * plays the sound. Without the permission, Start just asks again, so the user has to tap Start
     * once more after granting it.
     */
    @Override
    public void onStartFragmentSelected(int index) {
        playSound();
           switch (index){

              case 1:

                if (isPermission){
                      if (mInterstitialAd.isLoaded()) {

                        mInterstitialAd.show();
                    }

                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    SelectedFragment selectedFragment = new SelectedFragment();
                    selectedFragment.setLock(mVideoAD1);
                    fragmentTransaction.replace(R.id.layout, selectedFragment, "selected_fragment");
                    // Kept on the back stack so that Back returns to the start screen.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                }else {
                      CheckPermissionsAndStart();
                  }


                break;

            case 2:

                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                // Opens the link held in the appelsin string in whatever app handles ACTION_VIEW.
                browserIntent.setData(Uri.parse(getString(R.string.appelsin)));
                startActivity(browserIntent);
                break;

        }
    }
    /**
     * Receives the mode picker's buttons: 0 is Back, 1 is the first mode and 2 is the second mode.
     */
    @Override
    public void onSelectedFragment(int index) {
            playSound();

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            CameraFragment cameraFragment = new CameraFragment();
            switch (index) {

                case 0:
                    onBackPressed();
                    break;

                case 1:

                    if (mInterstitialAd.isLoaded()) {

                        mInterstitialAd.show();
                    }
                    // The mode number is handed to CameraFragment before it is shown.
                    cameraFragment.setMode(1);
                    fragmentTransaction.replace(R.id.layout, cameraFragment, "game_Fragment");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                    break;

                case 2:

                    if (mVideoAD1){
                        // The unlock dialog is added over the picker in its own container and kept
                        // off the back stack; onBackPressed and onDialogSelected remove it by its
                        // tag.
                        DialogFragment dialogFragment = new DialogFragment();
                        fragmentTransaction.add(R.id.dialogLayout, dialogFragment, "dialog_fragment");
                        fragmentTransaction.commit();
                    }else{
                        if (mInterstitialAd.isLoaded()) {

                            mInterstitialAd.show();
                        }
                        cameraFragment.setMode(2);
                        fragmentTransaction.replace(R.id.layout, cameraFragment, "game_Fragment");
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();

                    }
                    break;
                default:
                    break;

            }
    }

    /**
     * Index 0 leaves the camera screen through onBackPressed; any other index only plays the
     * sound.
     */
    @Override
    public void onGameFragment(int index) {

        switch (index){
            case 0:

                playSound();
                onBackPressed();
                break;

            default:

                playSound();
        }

    }







    /**
     * Handles the unlock dialog: 1 closes it, and 2 plays a rewarded video and unlocks mode 2.
     */
    @Override
    public void onDialogSelected(int index) {

        playSound();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        switch (index){

            case 1:

                 fragmentTransaction.remove(fm.findFragmentByTag("dialog_fragment"));
                 fragmentTransaction.commit();
                 break;

            case 2:

                 if(UnityAds.isInitialized() & UnityAds.isReady()) {

                    UnityAds.show(this);
                    // The lock is lifted as soon as the video is started; SelectedFragment redraws
                    // its second button only in its onResume.
                    mVideoAD1 = false;
                    // Found by the tag it was given in onStartFragmentSelected.
                    SelectedFragment selectedFragment = (SelectedFragment)fm.findFragmentByTag("selected_fragment");
                    selectedFragment.setLock(mVideoAD1);
                    fragmentTransaction.remove(fm.findFragmentByTag("dialog_fragment"));
                    fragmentTransaction.commit();

                 } else {

                     // While the video is not ready, the dialog stays open and the user is asked
                     // to wait and try again.
                     Toast.makeText(this, getString(R.string.wait), Toast.LENGTH_SHORT).show();

                 }
                 break;

            default:
                break;

         }

    }


    @Override
    public void onEndClickButton(int index){
    }


    /**
     * Back closes a visible unlock dialog and goes no further, and an attached but hidden dialog
     * makes Back do nothing. Otherwise the usual handling pops the last screen, or finishes the
     * activity on the start screen, which is not on the back stack, and then an interstitial is
     * shown if one is loaded.
     */
    @Override
    public void onBackPressed() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        DialogFragment fragment = (DialogFragment)fm.findFragmentByTag("dialog_fragment");

        if (fragment != null){
            if(fragment.isVisible()) {

                fragmentTransaction.remove(fragment);
                fragmentTransaction.commit();
            }
        }else {

               super.onBackPressed();

                    if (mInterstitialAd.isLoaded()) {

                        mInterstitialAd.show();
                    }


        }

    }


}
