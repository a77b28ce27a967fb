/*
 * Runs the puzzle game on AndEngine and ties it to the device screen, ads and Play Games services.
 * onCreate prepares the GameStatus singleton. determineCameraParams then stores the camera size,
 * puzzle offsets and orientation there, and onCreateEngineOptions and the scenes read them back.
 * The current engine scene is the shared state that drives the back key, through onKeyDown, and
 * banner visibility, through showOrHideAds. The activate* methods therefore set a scene first and
 * then refresh the ads. Achievements, leaderboards and cloud save all check sign-in first, and
 * cloud loading merges the stored progress into GameStatus and may jump straight into a level or
 * multiplayer.
 */
package com.velnorix.glowpuzzle.android.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.velnorix.glowpuzzle.R;
import com.velnorix.glowpuzzle.android.ui.levelselector.LevelSelectorScene;
import com.velnorix.glowpuzzle.android.ui.quitdialog.CreditsDialog;
import com.velnorix.glowpuzzle.android.ui.quitdialog.FollowUsDialog;
import com.velnorix.glowpuzzle.android.ui.quitdialog.PromptDialog;
import com.velnorix.glowpuzzle.android.ui.quitdialog.QuitDialog;
import com.velnorix.glowpuzzle.android.ui.quitdialog.SettingsDialog;
import com.velnorix.glowpuzzle.android.util.MultiplayerManager;
import com.velnorix.glowpuzzle.android.util.ResourcesManager;
import com.velnorix.glowpuzzle.android.util.SoundsManager;
import com.velnorix.glowpuzzle.basegameutils.BaseGameActivity;
import com.velnorix.glowpuzzle.impl.Engine;
import com.velnorix.glowpuzzle.impl.GameStatus;
import com.velnorix.glowpuzzle.util.Constants;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.sensor.orientation.IOrientationListener;
import org.andengine.input.sensor.orientation.OrientationData;
import org.andengine.opengl.view.RenderSurfaceView;

public class GlowPuzzleActivity extends BaseGameActivity implements Constants, IOrientationListener {
    private static final String INTERSTITIAL_UNIT_ID = "ca-app-pub-0000000000000000/0000000001";
    private static final String SMART_BANNER_UNIT_ID = "ca-app-pub-0000000000000000/0000000002";
    /**
     * Both ad timings are level-number moduli used by showFullScreenAdsIfNeeded: a loaded
     * interstitial shows on levels divisible by 10, and a reload is requested on levels divisible
     * by 20 when none was shown.
     */
    private static final int INTERSTITIAL_ADS_REFRESH_TIME = 20;
    private static final int INTERSTITIAL_ADS_SHOW_TIME = 10;
    private AdView adView;
    private InterstitialAd interstitial;
    /**
     * One listener serves both the banner and the interstitial; whichever of createSmartBanner or
     * createInterstitialAd runs first creates it.
     */
    private AdManager adManager;
    private Camera camera;
    /**
     * The main menu and both game scenes are built once in onCreateScene and reused;
     * multiplayerScene is rebuilt on each activateMultiplayerScene and stays null until the first
     * one.
     */
    protected MainMenuScene mainMenuScene;
    protected MultiplayerScene multiplayerScene;
    protected GameScene gameScene;
    protected MultiplayerGameScene multiplayerGameScene;

    /**
     * Built on the first start and kept, so a load pending across a restart dismisses the dialog
     * it showed; cloud loading must dismiss it on every path, or it stays up because it is not
     * cancelable.
     */
    ProgressDialog mLoadingDialog = null;
    /**
     * True from the moment loadFromCloud shows the dialog until its callback or a caught failure
     * clears it; each path that dismisses the dialog also resets this flag.
     */
    public boolean syncInProgress = false;

    /**
     * Filled by determineCameraParams from the current configuration and used only to choose the
     * sensor-driven portrait or landscape orientation.
     */
    private boolean portrait = false;

    @Override
    public void onStart() {
        super.onStart();
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage(getString(R.string.loading_from_cloud));
            mLoadingDialog.setCancelable(false);
        }

        // Paired with activityStop in onStop, so analytics sees one session per visible period.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        MultiplayerManager.getInstance().onStop();
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    // ================================ Multiplayer callbacks =========================================

    public void activateMultiplayerGameScene() {
        multiplayerGameScene.startNewGame();
        mEngine.setScene(multiplayerGameScene);
        showOrHideAds();
    }

    // =================================== Multiplayer callbacks ==================================================

    public void updateMultiplayerSelector() {
        // Multiplayer callbacks can arrive before any multiplayer scene exists, so a null scene is
        // skipped.
        if (multiplayerScene != null) {
            multiplayerScene.updateSelector();
        }
    }

    public void updateMultiplayerScores() {
        multiplayerGameScene.updateScoreLabels();
    }

    public void checkOwnedPurchases() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The game size and the logic engine must exist before the engine options and the scenes.
        GameStatus.getInstance().setApplicationContext(getApplicationContext());
        GameStatus.getInstance().initialize();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches both the base class and MultiplayerManager, including the request
        // code 1 used by the achievements and leaderboards screens.
        MultiplayerManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the content view by hand: the render surface fills a FrameLayout and the banner is
     * added after it, so it draws on top, anchored bottom-centre. The banner view exists even in
     * ads-free mode; loadSmartBanner then skips the request and showOrHideAds hides it.
     */
    private void createSmartBanner() {
        FrameLayout frameLayout = new FrameLayout(this);
        FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(SMART_BANNER_UNIT_ID);
        adView.refreshDrawableState();
        adView.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        if (adManager == null) {
            adManager = new AdManager();
        }
        adView.setAdListener(adManager);

        mRenderSurfaceView = new RenderSurfaceView(this);
        // The engine must already exist here, since it becomes the surface's renderer.
        mRenderSurfaceView.setRenderer(mEngine, this);

        frameLayout.addView(mRenderSurfaceView);
        frameLayout.addView(adView, adViewLayoutParams);
        this.setContentView(frameLayout, frameLayoutLayoutParams);
    }

    /**
     * Must run before loadInterstitialAd, which calls straight into the interstitial field.
     */
    void createInterstitialAd() {
        // Create an ad.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(INTERSTITIAL_UNIT_ID);
        if (adManager == null) {
            adManager = new AdManager();
        }
        interstitial.setAdListener(adManager);
    }

    void loadInterstitialAd() {
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
    }

    @Override
    protected void onSetContentView() {
        // The views are created before any ad loads. The interstitial loads regardless of the
        // ads-free flag, but showFullScreenAdsIfNeeded checks that flag before showing it.
        createSmartBanner();
        createInterstitialAd();
        loadInterstitialAd();
        loadSmartBanner();
    }

    private void loadSmartBanner() {
        // No request is sent in ads-free mode, so the banner stays empty; the emulator is
        // registered as a test device and gets test ads.
        if (!GameStatus.getInstance().adsFreeUpgraded) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
                    .build();

            adView.loadAd(adRequest);
        }
    }

    public void showOrHideAds() {
        // Posted with runOnUiThread so any thread may call it, because views may only be changed
        // on the UI thread. It does nothing until the banner, engine and current scene all exist.
        // Example: GameScene makes the banner VISIBLE, while OptionsScene or ads-free mode makes
        // it INVISIBLE.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adView != null && mEngine != null && mEngine.getScene() != null) {
                        if (GameStatus.getInstance().adsFreeUpgraded) {
                            adView.setVisibility(View.INVISIBLE);
                        } else {
                            adView.setVisibility(mEngine.getScene() instanceof MainMenuScene
                                    || mEngine.getScene() instanceof LevelSelectorScene
                                    || mEngine.getScene() instanceof OptionsScene ? View.INVISIBLE : View.VISIBLE);
                        }
                    }
                } catch (NullPointerException e) {
                    //ignored
                }
            }
        });
    }

    @Override
    public EngineOptions onCreateEngineOptions() {
        // Must come first: it fills cameraWidth, cameraHeight and portrait, which the lines below
        // read.
        determineCameraParams();

        camera = new Camera(0, 0, GameStatus.getInstance().cameraWidth, GameStatus.getInstance().cameraHeight);
        // The first argument requests full screen; the camera already has the display metrics'
        // aspect ratio, so the ratio policy scales it without changing proportions.
        final EngineOptions engineOptions = new EngineOptions(true,
                portrait ? ScreenOrientation.PORTRAIT_SENSOR : ScreenOrientation.LANDSCAPE_SENSOR,
                new RatioResolutionPolicy(GameStatus.getInstance().cameraWidth, GameStatus.getInstance().cameraHeight), camera);
        engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_ON);
        engineOptions.getAudioOptions().setNeedsSound(true);
        return engineOptions;
    }

    /**
     * Keeps the game's logical size on one axis and stretches the other to the screen ratio. For a
     * taller screen it keeps the width: with a 1080x1920 screen and a game width of 480, the ratio
     * is 0.5625 and cameraHeight is 480 / 0.5625 = 853.3. For a wider screen it keeps the height:
     * with 1920x1080 and a game height of 480, cameraWidth is 853.3.
     */
    private void determineCameraParams() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        float screenWidth = dm.widthPixels;
        float screenHeight = dm.heightPixels;

        float cameraWidth = GameStatus.getInstance().getGameWidth();
        float cameraHeight = GameStatus.getInstance().getGameHeight();

        float realCoefficient = screenWidth / screenHeight;

        if (screenWidth < screenHeight) {
            cameraHeight = GameStatus.getInstance().getGameWidth() / realCoefficient;
        } else {
            cameraWidth = GameStatus.getInstance().getGameHeight() * realCoefficient;
        }

        // Taken from the configuration rather than from the width and height comparison above.
        portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // Offsets that centre the game area in the camera; the kept axis gives 0, and the other is
        // negative when the screen is relatively wider or taller than the game area allows.
        GameStatus.getInstance().puzzleSeekX = (cameraWidth - GameStatus.getInstance().getGameWidth()) / 2;
        GameStatus.getInstance().puzzleSeekY = (cameraHeight - GameStatus.getInstance().getGameHeight()) / 2;
        GameStatus.getInstance().cameraWidth = cameraWidth;
        GameStatus.getInstance().cameraHeight = cameraHeight;

        GameStatus.getInstance().reloadLevel();
    }

    public GameScene getGameScene() {
        // MultiplayerGameScene is returned as a GameScene, so it is a subtype. It is returned only
        // while it is current; on any other scene, the menu included, the single-player scene is
        // returned.
        return multiplayerGameScene == mEngine.getScene() ? multiplayerGameScene : gameScene;
    }

    @Override
    protected void onCreateResources() {
        // The manager must be given the engine, camera and buffer manager before it can load
        // resources.
        ResourcesManager.prepareManager(getEngine(), this, camera, getVertexBufferObjectManager());
        ResourcesManager.getInstance().loadGameResources();
    }

    @Override
    protected Scene onCreateScene() {
        mEngine.registerUpdateHandler(new FPSLogger());

        // Both game scenes are given the logic engine from GameStatus; the game starts on the main
        // menu.
        gameScene = new GameScene(GameStatus.getInstance().getLogicEngine());
        mainMenuScene = new MainMenuScene();
        multiplayerGameScene = new MultiplayerGameScene(GameStatus.getInstance().getLogicEngine());

        return mainMenuScene;
    }

    /**
     * Orientation sensor data is ignored; both listener methods have empty bodies.
     */
    @Override
    public void onOrientationAccuracyChanged(OrientationData pOrientationData) {
    }

    @Override
    public void onOrientationChanged(OrientationData pOrientationData) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches the superclass, so the activity finishes from it only when
        // the quit dialog cannot be shown. A click sounds on every press, even when a locked
        // multiplayer UI leaves the scene unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SoundsManager.getInstance().clickMenu();
            // Tested before the GameScene branch because a MultiplayerGameScene is also a
            // GameScene and would otherwise return to the level selector.
            if (mEngine.getScene() instanceof MultiplayerGameScene) {
                MultiplayerManager.getInstance().leaveRoomIfNeeded();
                activateMultiplayerScene();
            } else if (mEngine.getScene() instanceof MainMenuScene) {
                try {
                    QuitDialog dialog = new QuitDialog();
                    dialog.show();
                } catch (Exception e) {
                    finish();
                }
            } else if (mEngine.getScene() instanceof SolutionScene) {
                activateGameScene();
            } else if (mEngine.getScene() instanceof GameScene) {
                activateLevelSelector();
                // Progress is saved on each back press out of a running level.
                GameStatus.getInstance().saveProgress();
            } else if (mEngine.getScene() instanceof LevelSelectorScene) {
                activateMainMenuScene();
            } else if (mEngine.getScene() instanceof OptionsScene) {
                activateMainMenuScene();
            } else if (mEngine.getScene() instanceof MultiplayerScene) {
                if (!MultiplayerManager.getInstance().uiLocked) {
                    MultiplayerManager.getInstance().leaveRoomIfNeeded();
                    activateMainMenuScene();
                }
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void showFullScreenAdsIfNeeded() {
        // Example: at level 20 with an interstitial loaded, the first branch shows it and no
        // reload happens; at level 20 with none loaded, a reload starts; at level 30 with none
        // loaded, nothing happens.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!GameStatus.getInstance().adsFreeUpgraded) {
                    if (GameStatus.getInstance().currentLevel % INTERSTITIAL_ADS_SHOW_TIME == 0
                            && interstitial != null && interstitial.isLoaded()) {
                        interstitial.show();
                    } else if (GameStatus.getInstance().currentLevel % INTERSTITIAL_ADS_REFRESH_TIME == 0) {
                        loadInterstitialAd();
                    }
                }
            }
        });
    }

    public void activateSolution() {
        // A separate Engine replays the current level, so the solution never moves the shared
        // logic engine; the banner keeps its previous visibility.
        Engine engine = new Engine();
        engine.load(GameStatus.getInstance().currentLevel);
        mEngine.setScene(new SolutionScene(engine, getString(R.string.solution), false));
    }

    public void activateMultiplayerScene() {
        // A fresh scene each time replaces the reference that updateMultiplayerSelector targets.
        multiplayerScene = new MultiplayerScene();
        mEngine.setScene(multiplayerScene);
        showOrHideAds();
    }

    public void goToMoreGame() {
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://search?q=pub:\"Example Studio\""));
        startActivity(i);
    }

    public void activateLevelSelector() {
        // A new selector scene is built on each visit, after checkOwnedPurchases has run.
        checkOwnedPurchases();
        mEngine.setScene(new LevelSelectorScene());
        showOrHideAds();
    }

    public void activateOptionsScene() {
        mEngine.setScene(new OptionsScene());
        showOrHideAds();
    }

    /**
     * The public wrappers post to the UI thread; the *Unsafe variants must only be called on that
     * thread. PromptDialog decides whether anything appears.
     */
    public void tryShowRateUsDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRateUsDialogUnsafe();
            }
        });
    }

    public void showRateUsDialogUnsafe() {
        PromptDialog.showPromptIfNeeded(GlowPuzzleActivity.this);
    }

    public void showSpecialMessageIfNeeded() {
    }

    public void activateMainMenuScene() {
        mEngine.setScene(mainMenuScene);
        showOrHideAds();
    }

    public void showSettingsDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSettingsDialogUnsafe();
            }
        });
    }

    private void showSettingsDialogUnsafe() {
        SettingsDialog settings = new SettingsDialog(this);
        settings.show();
    }

    public void showCreditsDialog() {
        // The achievement is unlocked on the calling thread before the dialog is posted and counts
        // only while signed in.
        ResourcesManager.getInstance().getActivity().unlockAchievement(R.string.achievement_whoarewe);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCreditsUnsafe();
            }
        });
    }

    private void showCreditsUnsafe() {
        CreditsDialog credits = new CreditsDialog(this);
        credits.show();
    }

    public void upgradeToAdsFree() {
    }

    /**
     * Converts the HTML promo text into styled text and lets the user pick the sharing app; every
     * share* method routes here.
     */
    public void showTellFriendsDialog() {
        unlockAchievement(R.string.achievement_tellafriend);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/html");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getString(R.string.tell_friend_promo_text)));
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.tellafriendusing)));
    }

    public void showFollowUsDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFollowUsDialogUnsafe();
            }
        });
    }

    private void showFollowUsDialogUnsafe() {
        FollowUsDialog followUs = new FollowUsDialog(this);
        followUs.show();
    }

    public void activateGameScene() {
        // The timer is reset before the scene becomes current.
        gameScene.resetTime();
        mEngine.setScene(gameScene);
        showOrHideAds();
    }

    public void activateTutorial() {
        // Level 1 replays through the same SolutionScene as activateSolution, but with its last
        // argument true instead of false.
        Engine engine = new Engine();
        engine.load(1);
        mEngine.setScene(new SolutionScene(engine, getString(R.string.tutorial), true));
        showOrHideAds();
    }

    public void goToPromoGame() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.promolink)));
        startActivity(browserIntent);
    }

    public void shareMultiplayerGooglePlus() {
        showTellFriendsDialog();
    }

    public void shareGameGooglePlus() {
        showTellFriendsDialog();
    }

    public void showSpeed() {
        // Formats the multiplayer place and speed into the place_and_speed string.
        ResourcesManager.getInstance().showMessage(getString(R.string.place_and_speed,
                MultiplayerManager.getInstance().myPlace, MultiplayerManager.getInstance().mySpeed));
    }

    // ================================= Google + =====================================
    public void shareGooglePlus() {
        showTellFriendsDialog();
    }

    public void signOutFromGooglePlus() {
    }

    public void signInToGooglePlus() {
        // showAchievements and showLeaderboards fall back to this when signed out.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                beginUserInitiatedSignIn();
            }
        });
    }

    public boolean isSignedInToGooglePlus() {
        return isSignedIn();
    }

    public String playerName() {
        // Reads the name from the connected client; callers must already be signed in.
        return Games.Players.getCurrentPlayer(getApiClient()).getDisplayName();
    }

    public void tryPerformChallenge() {
    }

    public void publishFacebookStory() {
    }

    public void showAchievements() {
        if (isSignedIn()) {
            // The result comes back through onActivityResult with request code 1.
            startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()),
                    1);
        } else {
            signInToGooglePlus();
        }
    }

    public void incrementAchievement(int achievementID) {
        // Increments by one step; calls made while signed out are dropped, not queued.
        if (isSignedIn()) {
            Games.Achievements.increment(getApiClient(), getString(achievementID), 1);
        }
    }

    public void unlockAchievement(int achievementID) {
        if (isSignedIn()) {
            Games.Achievements.unlock(getApiClient(), getString(achievementID));
        }
    }

    // ================================= Leaderboards =====================================
    public void showLeaderboards() {
        if (isSignedIn()) {
            startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()),
                    1);
        } else {
            signInToGooglePlus();
        }
    }

    public void submitScore() {
        // Submits four leaderboard values from GameStatus; the score is cast to long as the API
        // requires.
        if (isSignedIn()) {
            Games.Leaderboards.submitScore(getApiClient(),
                    getString(R.string.leaderboard_completed),
                    GameStatus.getInstance().openedLevels);
            Games.Leaderboards.submitScore(getApiClient(),
                    getString(R.string.leaderboard_firsttry),
                    GameStatus.getInstance().openedLevelsFirstTry);
            Games.Leaderboards.submitScore(getApiClient(),
                    getString(R.string.leaderboard_withouthelp),
                    GameStatus.getInstance().openedLevelsWithoutHelp);
            Games.Leaderboards.submitScore(getApiClient(),
                    getString(R.string.leaderboard_timescore),
                    (long) GameStatus.getInstance().currentScore);
        }
    }

    // ================================= Saved games =====================================
    protected void adsFreeUpgraded() {
        // The ads-free subclass calls this before the ads are built. It unlocks the achievement if
        // signed in, sets the flag and saves it.
        unlockAchievement(R.string.achievement_superfan);
        GameStatus.getInstance().adsFreeUpgraded = true;
        GameStatus.getInstance().saveSettings();
    }

    private void saveToCloudUnsafe() {
        // Writes the whole progress as bytes to state key 0, the key loadFromCloud reads; it does
        // nothing while disconnected.
        if (getApiClient().isConnected()) {
            AppStateManager.updateImmediate(getApiClient(), 0, GameStatus.getInstance().progressToByteArray());
        }
    }

    public void saveToCloud() {
        // Either exception is printed and dropped, so a failed save leaves progress only on the
        // device.
        try {
            saveToCloudUnsafe();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSignInSucceeded() {
        // The main menu is shown first, because the load callback may then switch to a level or to
        // multiplayer. A caught failure clears the sync flag and dismisses the dialog so it cannot
        // stay up.
        try {
            activateMainMenuScene();
            loadFromCloud();
            MultiplayerManager.getInstance().onSignInSucceeded();
        } catch (NullPointerException e) {
            e.printStackTrace();
            syncInProgress = false;
            mLoadingDialog.dismiss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            syncInProgress = false;
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onSignInFailed() {
    }

    public void loadFromCloud() {
        try {
            // The dialog and flag are set before the async load starts; the callback clears both
            // first, whatever the status.
            if (getApiClient().isConnected()) {
                mLoadingDialog.show();
                syncInProgress = true;
                AppStateManager.load(getApiClient(), 0).setResultCallback(new ResultCallback<AppStateManager.StateResult>() {
                    @Override
                    public void onResult(AppStateManager.StateResult stateResult) {
                        syncInProgress = false;
                        mLoadingDialog.dismiss();

                        int statusCode = stateResult.getStatus().getStatusCode();
                        // Any status other than STATUS_OK leaves local progress untouched. On a
                        // conflict, local and server data are merged and the merged bytes are sent
                        // back with the resolved version.
                        if (statusCode == GamesStatusCodes.STATUS_OK) {
                            AppStateManager.StateConflictResult conflictResult = stateResult.getConflictResult();
                            if (conflictResult != null) {
                                AppStateManager.resolve(getApiClient(), 0,
                                        conflictResult.getResolvedVersion(),
                                        GameStatus.getInstance().mergeProgress(conflictResult.getLocalData(),
                                                conflictResult.getServerData()));
                            }
                            AppStateManager.StateLoadedResult loadedResult = stateResult.getLoadedResult();
                            if (loadedResult != null) {
                                GameStatus.getInstance().mergeProgress(loadedResult.getLocalData());
                                // A pending deep link takes priority over an automatic multiplayer
                                // start. Each trigger is cleared after use, so it runs once.
                                if (GameStatus.getInstance().tryToActivateDeepLink()) {
                                    // Flags the game scene and clears its counters before
                                    // activateGameScene resets the timer and shows it.
                                    getGameScene().deepLinkSession = true;
                                    getGameScene().refreshPressed();
                                    getGameScene().clearCounters();
                                    activateGameScene();
                                    GameStatus.getInstance().deepLinkLevel = 0;
                                } else if (GameStatus.getInstance().runMultiplayerAuto) {
                                    activateMultiplayerScene();
                                    GameStatus.getInstance().runMultiplayerAuto = false;
                                }
                            }
                        }
                    }
                });
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            syncInProgress = false;
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Shared by both ad types, so an interstitial finishing its load also re-applies banner
     * visibility. Opening an ad or failing to load has no effect.
     */
    public class AdManager extends AdListener {
        @Override
        public void onAdLoaded() {
            showOrHideAds();
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdFailedToLoad(final int errorCode) {
        }
    }
}
