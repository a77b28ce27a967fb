/*
 * Holds the game's shared Android and AndEngine handles and loads its textures, fonts and sounds
 * from the app assets, all through one eagerly created singleton. prepareManager must run first,
 * because it stores the engine, activity, camera, buffer manager and vibrator that the loaders,
 * showMessage, the vibration methods and openLink dereference. loadGameResources then fills the
 * texture and region arrays in theme order and hands the regions to SpritesManager. It also builds
 * two fonts and fills the sound array in soundFiles order. Other classes then fetch regions by
 * sprite id and play sounds by index, with sound and vibration gated by flags in GameStatus.
 */
package com.velnorix.glowpuzzle.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Vibrator;
import android.widget.Toast;

import com.velnorix.glowpuzzle.android.ui.GlowPuzzleActivity;
import com.velnorix.glowpuzzle.impl.GameStatus;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.audio.sound.exception.SoundReleasedException;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.io.in.IInputStreamOpener;
import org.andengine.util.debug.Debug;

public class ResourcesManager {

    /**
     * Created when the class initializes, so getInstance never returns null, but every field stays
     * unset until prepareManager and the loaders run.
     */
    private static ResourcesManager ourInstance = new ResourcesManager();

    /**
     * Filled by loadGameGraphics; an entry is null where its asset failed to load.
     */
    private BitmapTexture[] textures;
    private ITextureRegion[] texturesRegions;
    public static final float DEFAULT_EDGE_ALPHA = .5f;
    /**
     * Asset names under gfx/. Each entry's position is its index into textures and
     * texturesRegions, so getTextureRegion returns the intended image only while the SpriteType
     * ids follow this order.
     */
    private String[] theme = new String[]{
            "vertex_green.png",
            "vertex_selected.png",
            "vertex_red.png",
            "edge_green.png",
            "dotleft_green.png",
            "dotright_green.png",
            "edge_blue.png",
            "dotleft_blue.png",
            "dotright_blue.png",
            "edge_red.png",
            "dotleft_red.png",
            "dotright_red.png",
            "buttonhelp.png",
            "buttonleft.png",
            "buttonrefresh.png",
            "buttonright.png",
            "tutorhand.png",
            "mainlogo.png",
            "buttontemplate.png",
            "buttonclosed.png",
            "buttoncurrent.png",
            "buttonopened.png",
            "buttonoptions.png",
            "googleplus.png",
            "facebook.png",
            "edge_blueorg.png",
            "dotleft_blueorg.png",
            "dotright_blueorg.png",
            "dotnormal.png",
            "dotcompleted.png",
            "dotmistaken.png"
    };
    /**
     * Files under mfx/. Position i is the id that playSound takes and matches
     * SoundsManager.SoundType, e.g. index 11 is glow.ogg.
     */
    private String[] soundFiles = new String[]{
            "clickarrows.ogg",
            "clickmenu.ogg",
            "clickpuzzle.ogg",
            "failed10.ogg",
            "failed15.ogg",
            "failed25.ogg",
            "failed50.ogg",
            "win10.ogg",
            "win15.ogg",
            "win25.ogg",
            "win50.ogg",
            "glow.ogg"
    };
    /**
     * Stays null until loadGameAudio runs; until then playSound's array access throws a
     * NullPointerException, which it catches.
     */
    private Sound[] sounds = null;

    private Engine engine;
    private GlowPuzzleActivity activity;
    private Camera camera;
    private VertexBufferObjectManager vertexBufferObjectManager;

    private Font mainFont;
    private Font littleFont;

    private Vibrator vibrator;

    private ResourcesManager() {
    }

    public static ResourcesManager getInstance() {
        return ourInstance;
    }

    /**
     * Indexes the region array by the sprite's id. It throws NullPointerException if
     * loadGameGraphics has not run, and returns null for an asset that failed to load.
     */
    public ITextureRegion getTextureRegion(SpritesManager.SpriteType textureRegion) {
        return texturesRegions[textureRegion.getId()];
    }

    public void loadMenuResources() {
        loadMenuGraphics();
        loadMenuAudio();
    }

    /**
     * Needs prepareManager first, since each step reads the activity or the engine.
     */
    public void loadGameResources() {
        loadGameGraphics();
        loadGameFonts();
        loadGameAudio();
    }

    public void showMessage(final String m) {
        // A Toast has to be shown from the UI thread, so the call is posted there, with m captured
        // as a final variable.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, m, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void loadMenuGraphics() {
        // currently we don't need menu graphics
    }

    private void loadMenuAudio() {
        // currently we don't need menu audio
    }

    private ITextureRegion extractTextureRegion(BitmapTexture texture) {
        return TextureRegionFactory.extractFromTexture(texture);
    }

    /**
     * Returns a loaded texture for gfx/assetName. If reading the asset throws IOException, it logs
     * the error and returns null, and callers check for that null.
     */
    private BitmapTexture loadTexture(final String assetName) {
        BitmapTexture texture = null;
        try {
            texture = new BitmapTexture(getActivity().getTextureManager(),
                    new IInputStreamOpener() {
                @Override
                public InputStream open() throws IOException {
                    // Returns a new stream on each call, resolved against the gfx/ folder of the
                    // app assets.
                    return getActivity().getAssets().open("gfx/" + assetName);
                }
            }, TextureOptions.BILINEAR);
            // Queues the texture in the activity's texture manager so it is uploaded for
            // rendering.
            texture.load();
        } catch (IOException e) {
            Debug.e(e);
            texture = null;
        }
        return texture;
    }

    private void loadGameGraphics() {
        // Both arrays are sized to theme, so index i always lines up with theme[i].
        textures = new BitmapTexture[theme.length];
        texturesRegions = new ITextureRegion[theme.length];
        float vertexWidth = 0;
        float vertexHeight = 0;

        int i = 0;
        for (String texturefile : theme) {
            textures[i] = loadTexture(texturefile);
            if (textures[i] != null) {
                texturesRegions[i] = extractTextureRegion(textures[i]);
                // Half the width and height of the normal vertex image go to SpritesManager, e.g.
                // a 64x64 image gives 32 and 32. If that image failed to load, both stay 0.
                if (i == SpritesManager.SpriteType.VertexNormal.getId()) {
                    vertexWidth = texturesRegions[i].getWidth() / 2;
                    vertexHeight = texturesRegions[i].getHeight() / 2;
                }
            }
            i++;
        }
        // Runs even when some textures failed, so SpritesManager can receive null regions.
        SpritesManager.prepareManager(activity, vertexBufferObjectManager, vertexWidth, vertexHeight,
                                      texturesRegions);
    }

    private void loadGameFonts() {
        // The base path is static in FontFactory, so it is set here before the createFromAsset
        // calls that depend on it.
        FontFactory.setAssetBasePath("font/");
        // Each font gets its own 256x512 atlas, and its glyphs are drawn antialiased in white at
        // the size and file given by GameStatus.
        final ITexture fontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 256, 512, TextureOptions.BILINEAR);
        mainFont = FontFactory.createFromAsset(activity.getFontManager(), fontTexture, activity.getAssets(), GameStatus.getInstance().mainFontFileName,
                                               GameStatus.getInstance().mainFontSize, true, Color.WHITE);
        mainFont.load();

        final ITexture fontTextureLittle = new BitmapTextureAtlas(activity.getTextureManager(), 256, 512, TextureOptions.BILINEAR);
        littleFont = FontFactory.createFromAsset(activity.getFontManager(), fontTextureLittle, activity.getAssets(), GameStatus.getInstance().littleFontFileName,
                                                 GameStatus.getInstance().littleFontSize, true, Color.WHITE);
        littleFont.load();
    }

    private void loadGameAudio() {
        try {
            // Static like the font base path, so it is set before any sound is created.
            SoundFactory.setAssetBasePath("mfx/");
            sounds = new Sound[soundFiles.length];
            int i = 0;
            for (String s : soundFiles) {
                // If any file throws IOException, the loop stops and that entry and every later
                // one stay null; playSound then skips them through the caught
                // NullPointerException.
                sounds[i] = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, s);
                i++;
            }
        } catch (final IOException e) {
            Debug.e(e);
        }
    }

    public void playSound(int sid) {
        try {
            if (GameStatus.getInstance().soundOn) {
                // Ids out of range are ignored, e.g. sid 12 with twelve sounds. A null array or
                // entry throws NullPointerException, which is caught, and a released sound is
                // skipped the same way.
                if ((0 <= sid) && (sid < sounds.length)) {
                    sounds[sid].play();
                }
            }
        } catch (final NullPointerException npe) {
        } catch (final SoundReleasedException sre) {}
    }

    public void loadSplashScreen() {
        // currently we don't use splash screen
    }

    public void unloadSplashScreen() {
        // currently we don't use splash screen
    }

    public boolean texturesReady() {
        boolean ready = false;
        // Both arrays are read below, so both must be set.
        if ((null != textures) && (null != texturesRegions)) {
            ready = true;
            // Only the first SpriteType.getSize() entries are checked, and a single null texture
            // or region makes the result false.
            for (int i = 0; i < SpritesManager.SpriteType.getSize(); i++) {
                if ((null == textures[i]) || (null == texturesRegions[i])) {
                    ready = false;
                    break;
                }
            }
        }
        return ready;
    }

    /**
     * True once prepareManager has stored an activity; it says nothing about whether resources are
     * loaded.
     */
    public static boolean prepared() {
        return (null != getInstance().activity);
    }

    /**
     * Must run before any loader or any of the vibration, toast and link methods. Calling it again
     * replaces all five fields.
     */
    public static void prepareManager(Engine engine, GlowPuzzleActivity activity, Camera camera, VertexBufferObjectManager vertexBufferObjectManager) {
        getInstance().engine = engine;
        getInstance().activity = activity;
        getInstance().camera = camera;
        getInstance().vertexBufferObjectManager = vertexBufferObjectManager;
        getInstance().vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public Engine getEngine() {
        return engine;
    }

    public GlowPuzzleActivity getActivity() {
        return activity;
    }

    public Camera getCamera() {
        return camera;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return vertexBufferObjectManager;
    }

    public Font getMainFont() {
        return mainFont;
    }

    public Font getLittleFont() {
        return littleFont;
    }

    public void vibroCleared() {
        if (GameStatus.getInstance().vibrationOn) {
            // The pattern alternates off and on times in milliseconds: start at once, buzz 100,
            // pause 50, buzz 300, pause 50, buzz 600. The -1 plays it once without repeating.
            vibrator.vibrate(new long[]{0, 100, 50, 300, 50, 600}, -1);
        }
    }

    public void vibroFailed() {
        if (GameStatus.getInstance().vibrationOn) {
            // A single 1000 ms buzz, against the 40 ms one in vibroClick.
            vibrator.vibrate(1000);
        }
    }

    public void vibroClick() {
        if (GameStatus.getInstance().vibrationOn) {
            vibrator.vibrate(40);
        }
    }

    public void openLink(String link) {
        // Lets the system choose an app for the parsed URI. startActivity throws
        // ActivityNotFoundException if no app can handle it.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        activity.startActivity(i);
    }

}
