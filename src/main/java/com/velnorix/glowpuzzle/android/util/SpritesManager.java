/*
 * Builds the AndEngine sprites and text labels used by the puzzle: vertices, edges, drag lines,
 * buttons, the hand, the logo and share icons. Each sprite takes its texture from an array indexed
 * by SpriteType ids. prepareManager must run first, because it stores the activity, buffer
 * manager, half vertex size and texture regions in the one shared instance. Factories that check
 * the activity return null until then; the rest read the regions directly. Most positions add
 * GameStatus puzzleSeekX, and add puzzleSeekY only when it is positive. Touch handlers pass events
 * on to listeners, the sound and vibration managers or the activity, and createLineSprite can
 * recycle line sprites that were handed back through releaseLineSprite.
 */
package com.velnorix.glowpuzzle.android.util;

import com.velnorix.glowpuzzle.Edge;
import com.velnorix.glowpuzzle.Engine;
import com.velnorix.glowpuzzle.R;
import com.velnorix.glowpuzzle.android.ui.ButtonActionListener;
import com.velnorix.glowpuzzle.android.ui.GameButtonsListener;
import com.velnorix.glowpuzzle.android.ui.VertexGameObject;
import com.velnorix.glowpuzzle.impl.GameStatus;
import com.velnorix.glowpuzzle.util.MathUtil;

import java.util.LinkedList;
import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.HorizontalAlign;

public class SpritesManager {
    /**
     * Created eagerly, but every field stays unset until prepareManager fills it.
     */
    private static SpritesManager ourInstance = new SpritesManager();
    private SimpleBaseGameActivity activity;
    private VertexBufferObjectManager vertexBufferObjectManager;

    /**
     * Computed once when the class loads, from the game size GameStatus reports at that moment.
     * For example, a width of 480 and a height of 800 give HAND_X 180 and HAND_Y 680.
     */
    public final static float HAND_X = GameStatus.getInstance().getGameWidth()/2.0f-60;
    public final static float HAND_Y = GameStatus.getInstance().getGameHeight()-120;
    /**
     * The vertex most recently activated by a touch. Vertex handlers compare against it to ignore
     * repeat hits on the same vertex. While it is null, only a down event can activate a vertex.
     */
    public VertexGameObject lastTouchedVertex = null;

    /**
     * Indexed by SpriteType.getId(). The edge factories also read id+1 and id+2 for the left and
     * right semicircle caps, so the array order must match the enum.
     */
    private ITextureRegion[] texturesRegions;
    /**
     * Subtracted from vertex coordinates so that vertex and dot sprites sit centred on their
     * vertex, and used to offset line sprites and their caps.
     */
    public float halfVertexWidth, halfVertexHeight;
    public final static float DEFAULT_EDGE_ALPHA = 0.5f;

    /**
     * The explicit ids equal the ordinals and double as texture indexes. Each edge body type
     * (Normal, Completed, Mistaken, CompletedOrg) is followed by its left and then its right
     * semicircle, which the edge and line factories rely on when they add 1 and 2.
     */
    public enum SpriteType {
        VertexNormal(0),
        VertexSelected(1),
        VertexMistaken(2),
        EdgeNormal(3),
        EdgeLeftSemicircleNormal(4),
        EdgeRightSemicircleNormal(5),
        EdgeCompleted(6),
        EdgeLeftSemicircleCompleted(7),
        EdgeRightSemicircleCompleted(8),
        EdgeMistaken(9),
        EdgeLeftSemicircleMistaken(10),
        EdgeRightSemicircleMistaken(11),
        ButtonHelp(12),
        ButtonLeft(13),
        ButtonRefresh(14),
        ButtonRight(15),
        Hand(16),
        Logo(17),
        Button(18),
        ButtonLevelClosed(19),
        ButtonLevelCurrent(20),
        ButtonLevelOpened(21),
        ButtonOptions(22),
        GooglePlus(23),
        Facebook(24),
        EdgeCompletedOrg(25),
        EdgeLeftSemicircleCompletedOrg(26),
        EdgeRightSemicircleCompletedOrg(27),
        DotNormal(28),
        DotCompleted(29),
        DotMistaken(30);

        /**
         * The number of constants, 31, matching ids 0 to 30.
         */
        private final static int size = SpriteType.values().length;
        private final int id;

        SpriteType(int id) {
            this.id = id;
        }

        public static int getSize() {
            return size;
    		}

        public int getId() {
            return id;
        }
    }

    public static SpritesManager getInstance() {
        return ourInstance;
    }

    private SpritesManager() {
    }

    /**
     * Must be called before any factory method. It writes straight into the singleton's fields,
     * and a second call replaces them for sprites created afterwards.
     */
    public static void prepareManager(SimpleBaseGameActivity activity,
                                      VertexBufferObjectManager vertexBufferObjectManager,
                                      float halfVertexWidth, float halfVertexHeight,
                                      ITextureRegion[] texturesRegions) {
        getInstance().activity = activity;
        getInstance().vertexBufferObjectManager = vertexBufferObjectManager;
        getInstance().halfVertexWidth = halfVertexWidth;
        getInstance().halfVertexHeight = halfVertexHeight;
        getInstance().texturesRegions = texturesRegions;
    }

    /**
     * Offsets the vertex by half the vertex size, so the dot is centred only if its texture has
     * the vertex's size. The dot has no touch handling, and the method returns null while no
     * activity is set.
     */
    public Sprite createNewDotSprite(
            final VertexGameObject vertexGameObject, final SpritesManager.SpriteType spriteType) {
        Sprite sprite = null;
        if (this.activity != null) {
            sprite = new Sprite(
                    vertexGameObject.getVertex().x() - halfVertexWidth,
                    vertexGameObject.getVertex().y() - halfVertexHeight,
                    this.texturesRegions[spriteType.getId()], this.vertexBufferObjectManager);
        }
        return sprite;
    }

    /**
     * Builds the interactive vertex sprite. Its touch handler links vertices into a drag path
     * through lastTouchedVertex.
     */
    public Sprite createNewVertexSprite(
            final VertexGameObject vertexGameObject,
            final SpritesManager.SpriteType spriteType, final Engine engine) {
        Sprite sprite = null;
        if (this.activity != null) {
            sprite = new Sprite(
                    vertexGameObject.getVertex().x() - halfVertexWidth,
                    vertexGameObject.getVertex().y() - halfVertexHeight,
                    this.texturesRegions[spriteType.getId()], this.vertexBufferObjectManager) {

                @Override
                public boolean onAreaTouched(
                        TouchEvent sceneTouchEvent, float touchAreaLocalX, float touchAreaLocalY) {
                    // A vertex with touch disabled still returns true, consuming the event without
                    // any effect.
                    if (vertexGameObject.getTouchEnabled()) {
                    	// Ignores three cases and returns false so the event can reach other
                    	// areas: the vertex that was already last touched, a move when no vertex
                    	// has been touched yet (so a path must start with a down), and any event
                    	// that is neither down nor move, such as up. For example, a down on A
                    	// fires A, moving over A again is ignored, and moving onto B fires B.
                    	if (lastTouchedVertex == vertexGameObject || (lastTouchedVertex == null && sceneTouchEvent.isActionMove())
                    	        || (!sceneTouchEvent.isActionDown() && !sceneTouchEvent.isActionMove())) {
                    		return false;
                    	}
                        SoundsManager.getInstance().clickVertex();
                        ResourcesManager.getInstance().vibroClick();
                        // Feedback plays before the vertex reacts, and lastTouchedVertex is
                        // updated only after touched() has run.
                        vertexGameObject.touched(engine);
                        lastTouchedVertex = vertexGameObject;
                    }
                    return true;
                }
            };
        }
        return sprite;
    }

    /**
     * Stretches the body to edge.distance() wide and the texture's height, starting at the first
     * vertex and raised by half the vertex height. It adds caps at x -halfVertexWidth and
     * distance-halfVertexWidth; for example, a distance of 200 with halfVertexWidth 20 puts them
     * at -20 and 180. Returns null while no activity is set.
     */
    public Sprite createNewEdgeLineSprite(final Edge edge, final SpriteType spriteType) {
        Sprite sprite = null;
        if (this.activity != null) {
            sprite = new Sprite(
                    edge.firstVertex().x(),
                    edge.firstVertex().y() - halfVertexHeight,
                    edge.distance(),
                    this.texturesRegions[spriteType.getId()].getHeight(),
                    this.texturesRegions[spriteType.getId()], this.vertexBufferObjectManager) {

                @Override
                public boolean onAreaTouched(
                        TouchEvent sceneTouchEvent, float touchAreaLocalX, float touchAreaLocalY) {
                    // A touch removes the edge from the game scene only when removeEdgeWhenTouched
                    // is on and the event is a down. In every other case it returns false, so the
                    // touch is not consumed.
                    boolean processed = false;
                    if (GameStatus.getInstance().removeEdgeWhenTouched) {
                        if (sceneTouchEvent.isActionDown()) {
                            ResourcesManager.getInstance().getActivity().getGameScene().removeEdge(
                                    this);
                            processed = true;
                        }
                    }
                    return processed;
                }
            };

            // The caps come from id+1 and id+2, so spriteType must be one of the edge body types
            // whose next two ids are its semicircles.
            final Sprite spriteLeft = new Sprite(
                    -halfVertexWidth, 0, this.texturesRegions[spriteType.getId() + 1], this.vertexBufferObjectManager);
            final Sprite spriteRight = new Sprite(
                    edge.distance() - halfVertexWidth, 0, this.texturesRegions[spriteType.getId() + 2], this.vertexBufferObjectManager);

            // The caps get the same default alpha as the body, which is set further down.
            spriteLeft.setAlpha(DEFAULT_EDGE_ALPHA);
            spriteRight.setAlpha(DEFAULT_EDGE_ALPHA);

            sprite.attachChild(spriteLeft);
            sprite.attachChild(spriteRight);

            sprite.setRotation(edge.angle());
            // With rotation centre X at 0, the line pivots around its left end, the first vertex,
            // and not its middle.
            sprite.setRotationCenterX(0);
            sprite.setAlpha(DEFAULT_EDGE_ALPHA);
        }
        return sprite;
    }

	/**
	 * A thin, faint line (alpha 0.3) from (x1,y1) to (x2,y2) using the EdgeCompleted texture. It
	 * has no caps and no touch handler.
	 */
	public Sprite createFollowLineSprite(final float x1, final float y1, final float x2, final float y2) {
        Sprite sprite = null;
        if (this.activity != null) {
            sprite = new Sprite(
                    x1,
                    y1 - halfVertexHeight,
                    MathUtil.distance(x1, y1, x2, y2),
                    this.texturesRegions[SpriteType.EdgeCompleted.getId()].getHeight(),
                    this.texturesRegions[SpriteType.EdgeCompleted.getId()], this.vertexBufferObjectManager);

            sprite.setRotation(MathUtil.angle(x1, y1, x2, y2));
            sprite.setRotationCenterX(0);
            sprite.setAlpha(0.3f);
        }
        return sprite;
	}

    // Released line sprites kept for reuse by createLineSprite
    List<Sprite> linesPool = null;

    /**
     * Reuses the first pooled sprite when the pool has one, and otherwise builds a new body with
     * two caps from the EdgeCompletedOrg texture group. A reused sprite gets a new position, width
     * and right-cap x; its left cap stays at -halfVertexWidth. Cap alpha is set only at creation,
     * while body alpha is set on every call. For example, a distance of 150 with halfVertexWidth
     * 20 puts the right cap at 130.
     */
    public Sprite createLineSprite(final float x1, final float y1, final float x2, final float y2, float alpha) {
        // The pool is created on the first call, even while no activity is set.
        if (linesPool == null) {
            linesPool = new LinkedList<Sprite>();
        }
        Sprite sprite = null;
        if (this.activity != null) {
            float distance = MathUtil.distance(x1, y1, x2, y2);
            if (linesPool.size() == 0) {
                sprite = new Sprite(
                        x1, y1 - halfVertexHeight,
                        distance,
                        this.texturesRegions[SpriteType.EdgeCompletedOrg.getId()].getHeight(),
                        this.texturesRegions[SpriteType.EdgeCompletedOrg.getId()],
                        this.vertexBufferObjectManager);

                Sprite spriteLeft = new Sprite(-halfVertexWidth, 0,
                        this.texturesRegions[SpriteType.EdgeCompletedOrg.getId() + 1], this.vertexBufferObjectManager);
                Sprite spriteRight = new Sprite(distance - halfVertexWidth, 0,
                        this.texturesRegions[SpriteType.EdgeCompletedOrg.getId() + 2], this.vertexBufferObjectManager);
                spriteLeft.setAlpha(alpha);
                spriteRight.setAlpha(alpha);

                sprite.attachChild(spriteLeft);
                sprite.attachChild(spriteRight);
            } else {
                // The pool is taken from its head and releaseLineSprite appends at its tail, so
                // sprites are reused in the order they were released.
                sprite = linesPool.get(0);
                sprite.setX(x1);
                sprite.setY(y1 - halfVertexHeight);
                sprite.setWidth(distance);
                // Child index 1 is the right cap because it was attached second, so a sprite put
                // in the pool must have been built by this method.
                Sprite spriteRight = (Sprite)sprite.getChildByIndex(1);
                spriteRight.setX(distance-halfVertexWidth);
                linesPool.remove(0);
            }
            sprite.setRotation(MathUtil.angle(x1, y1, x2, y2));
            sprite.setRotationCenterX(0);
            sprite.setAlpha(alpha);
        }
        return sprite;
    }

    /**
     * Appends to the pool without detaching or hiding the sprite. Call it only after
     * createLineSprite has run at least once, since that is where the pool is created.
     */
    public void releaseLineSprite(Sprite line) {
        linesPool.add(line);
    }

    /**
     * Empties the pool but keeps the list, and does nothing if the pool was never created.
     */
    public void clearLinesPool() {
        if (linesPool != null) {
            linesPool.clear();
        }
    }

	/**
	 * Sits at x 0. In portrait, y is cameraHeight minus the texture height minus 90; for example,
	 * 800 - 64 - 90 gives 646. In landscape, y is 10 plus one texture height. The button fires
	 * only on action up but consumes every event.
	 */
	public Sprite createButtonRefresh(final GameButtonsListener listener) {
        Sprite sprite = null;
        if (this.activity != null) {
            sprite = new Sprite(0, (GameStatus.getInstance().isPortrait()) ?
                    (GameStatus.getInstance().cameraHeight -
                    this.texturesRegions[SpriteType.ButtonRefresh.getId()].getHeight()) - 90 :
                    10 + this.texturesRegions[SpriteType.ButtonRefresh.getId()].getHeight(),
                    this.texturesRegions[SpriteType.ButtonRefresh.getId()], this.vertexBufferObjectManager) {

                @Override
                public boolean onAreaTouched(
                        TouchEvent sceneTouchEvent, float touchAreaLocalX, float touchAreaLocalY) {
                    if (sceneTouchEvent.isActionUp()) {
                        listener.refreshPressed();
                    }
                    return true;
                }
            };
        }
        return sprite;
	}

    /**
     * In portrait the button sits at the right camera edge at the refresh button's height. In
     * landscape it sits at x 0, at 10 plus twice the texture height, just below refresh; with a 64
     * px texture, refresh is at y 74 and help at y 138.
     */
    public Sprite createButtonHelp(final GameButtonsListener listener) {
        Sprite sprite = null;
        if (this.activity != null) {
            sprite = new Sprite((GameStatus.getInstance().isPortrait()) ?
                    (GameStatus.getInstance().cameraWidth -
                            this.texturesRegions[SpriteType.ButtonHelp.getId()].getWidth()) :
                            0,
                    (GameStatus.getInstance().isPortrait()) ?
                            (GameStatus.getInstance().cameraHeight -
                                    this.texturesRegions[SpriteType.ButtonHelp.getId()].getHeight()) - 90 :
                                    10 + this.texturesRegions[SpriteType.ButtonHelp.getId()].getHeight() * 2,
                    this.texturesRegions[SpriteType.ButtonHelp.getId()], this.vertexBufferObjectManager) {

                @Override
                public boolean onAreaTouched(
                        TouchEvent sceneTouchEvent, float touchAreaLocalX, float touchAreaLocalY) {
                    if (sceneTouchEvent.isActionUp()) {
                        listener.helpPressed();
                    }
                    return true;
                }
            };
        }
        return sprite;
	}

    /**
     * Unlike the listener-based variant, this one has no activity check and shifts the caller's
     * position by the seek offsets. It fires on action up.
     */
    public Sprite createButtonLeft(float x, float y, final ButtonActionListener actionListener) {
        Sprite sprite = null;
        sprite = new Sprite(
                GameStatus.getInstance().puzzleSeekX + x, (GameStatus.getInstance().puzzleSeekY > 0) ? GameStatus.getInstance().puzzleSeekY + y : y,
                this.texturesRegions[SpriteType.ButtonLeft.getId()], this.vertexBufferObjectManager) {
            @Override
            public boolean onAreaTouched(
                    TouchEvent sceneTouchEvent, float touchAreaLocalX, float touchAreaLocalY) {
                if (sceneTouchEvent.isActionUp()) {
                    actionListener.action();
                }
                return true;
            }
        };
        return sprite;
    }

    /**
     * Mirrors the x,y createButtonLeft with the right-arrow texture.
     */
    public Sprite createButtonRight(float x, float y, final ButtonActionListener actionListener) {
        Sprite sprite = null;
        sprite = new Sprite(
                GameStatus.getInstance().puzzleSeekX + x, (GameStatus.getInstance().puzzleSeekY > 0) ? GameStatus.getInstance().puzzleSeekY + y : y,
                this.texturesRegions[SpriteType.ButtonRight.getId()], this.vertexBufferObjectManager) {
            @Override
            public boolean onAreaTouched(
                    TouchEvent sceneTouchEvent, float touchAreaLocalX, float touchAreaLocalY) {
                if (sceneTouchEvent.isActionUp()) {
                    actionListener.action();
                }
                return true;
            }
        };
        return sprite;
    }

    /**
     * Pinned to the camera's top-left corner, with no seek offset.
     */
    public Sprite createButtonLeft(final GameButtonsListener listener) {
        Sprite sprite = null;
        if (this.activity != null) {
            sprite = new Sprite(0, 0, this.texturesRegions[SpriteType.ButtonLeft.getId()],
                    this.vertexBufferObjectManager) {

                @Override
                public boolean onAreaTouched(
                        TouchEvent sceneTouchEvent, float touchAreaLocalX, float touchAreaLocalY) {
                    if (sceneTouchEvent.isActionUp()) {
                        listener.leftPressed();
                    }
                    return true;
                }
            };
        }
		return sprite;
	}

    /**
     * Pinned to the top-right corner: x is cameraWidth minus the texture width.
     */
    public Sprite createButtonRight(final GameButtonsListener listener) {
        Sprite sprite = null;
        if (this.activity != null) {
            sprite = new Sprite(
                    GameStatus.getInstance().cameraWidth -
                    this.texturesRegions[SpriteType.ButtonRight.getId()].getWidth(), 0,
                    this.texturesRegions[SpriteType.ButtonRight.getId()], this.vertexBufferObjectManager) {

                @Override
                public boolean onAreaTouched(
                        TouchEvent sceneTouchEvent, float touchAreaLocalX, float touchAreaLocalY) {
                    if (sceneTouchEvent.isActionUp()) {
                        listener.rightPressed();
                    }
                    return true;
                }
            };
        }
		return sprite;
	}

	/**
	 * Places the hand texture at the same seek-shifted spot as createHand.
	 */
	public Sprite createLevelSelectorItem(float x, float y) {
        Sprite sprite = null;
        sprite = new Sprite(GameStatus.getInstance().puzzleSeekX + HAND_X, GameStatus.getInstance().puzzleSeekY + HAND_Y,
                this.texturesRegions[SpriteType.Hand.getId()], this.vertexBufferObjectManager);
        return sprite;
	}

	/**
	 * Places the hand at HAND_X/HAND_Y plus both seek offsets; here the y offset is added even
	 * when it is not positive.
	 */
	public Sprite createHand() {
        Sprite sprite = null;
        sprite = new Sprite(
                GameStatus.getInstance().puzzleSeekX + HAND_X,
                GameStatus.getInstance().puzzleSeekY + HAND_Y,
                this.texturesRegions[SpriteType.Hand.getId()],
                this.vertexBufferObjectManager);
        return sprite;
	}

	/**
	 * x is half the game width without puzzleSeekX. HorizontalAlign.CENTER aligns lines inside the
	 * text block and does not move the block itself.
	 */
	public Text createLabelWithMainFont(String title, float y) {
		return new Text(
				GameStatus.getInstance().getGameWidth() / 2, (GameStatus.getInstance().puzzleSeekY > 0) ? GameStatus.getInstance().puzzleSeekY + y : y,
				ResourcesManager.getInstance().getMainFont(),
				title, new TextOptions(HorizontalAlign.CENTER), this.vertexBufferObjectManager);
	}

    public Text createLabelWithLittleFont(String title, float y) {
        return new Text(
                GameStatus.getInstance().getGameWidth() / 2, (GameStatus.getInstance().puzzleSeekY > 0) ? GameStatus.getInstance().puzzleSeekY + y : y,
                ResourcesManager.getInstance().getLittleFont(),
                title, new TextOptions(HorizontalAlign.CENTER), this.vertexBufferObjectManager);
    }

    /**
     * Uses the little font, with the caller's x shifted by puzzleSeekX.
     */
    public Text createScoreLabel(String title, float x, float y) {
        return new Text(
                GameStatus.getInstance().puzzleSeekX + x, (GameStatus.getInstance().puzzleSeekY > 0) ? GameStatus.getInstance().puzzleSeekY + y : y,
                ResourcesManager.getInstance().getLittleFont(),
                title, new TextOptions(HorizontalAlign.CENTER), this.vertexBufferObjectManager);
    }

    /**
     * On action up it plays the menu click and then asks the activity to share the game.
     */
    public Sprite createGooglePlus(float x, float y){
        Sprite sprite = null;
        sprite = new Sprite(
                GameStatus.getInstance().puzzleSeekX + x, (GameStatus.getInstance().puzzleSeekY > 0) ? GameStatus.getInstance().puzzleSeekY + y : y,
                this.texturesRegions[SpriteType.GooglePlus.getId()], this.vertexBufferObjectManager) {
            @Override
            public boolean onAreaTouched(
                    TouchEvent sceneTouchEvent, float touchAreaLocalX, float touchAreaLocalY) {
                if (sceneTouchEvent.isActionUp()) {
                    SoundsManager.getInstance().clickMenu();
                    ResourcesManager.getInstance().getActivity().shareGameGooglePlus();
                }
                return true;
            }
        };
        return sprite;
    }

    /**
     * In portrait it is centred horizontally and then moved 90 left; for example, (480-64)/2 = 208
     * becomes 118, with y at cameraHeight minus the height minus 100. In landscape, x goes from 0
     * to 10 and y is three texture heights plus 10, below the help button.
     */
    public Sprite createGooglePlusShare(){
        Sprite sprite = null;
        sprite = new Sprite(
                (GameStatus.getInstance().isPortrait()) ?
                    (GameStatus.getInstance().cameraWidth -
                    this.texturesRegions[SpriteType.GooglePlus.getId()].getWidth())/2.0f : 0,
                (GameStatus.getInstance().isPortrait()) ?
                    (GameStatus.getInstance().cameraHeight -
                    this.texturesRegions[SpriteType.GooglePlus.getId()].getHeight()) - 100
                    : this.texturesRegions[SpriteType.GooglePlus.getId()].getHeight()*3 + 10,
                this.texturesRegions[SpriteType.GooglePlus.getId()],
                this.vertexBufferObjectManager) {
            @Override
            public boolean onAreaTouched(
                    TouchEvent sceneTouchEvent, float touchAreaLocalX, float touchAreaLocalY) {
                if (sceneTouchEvent.isActionUp()) {
                    SoundsManager.getInstance().clickMenu();
                    ResourcesManager.getInstance().getActivity().shareGooglePlus();
                }
                return true;
            }
        };
        // The shift is applied after construction, so it adds to the base position computed above.
        if (GameStatus.getInstance().isPortrait()) {
            sprite.setPosition(sprite.getX() - 90, sprite.getY());
        } else {
            sprite.setPosition(sprite.getX() + 10, sprite.getY());
        }
        return sprite;
    }

    /**
     * Fixed at (10,10) with no seek offset, and triggers the multiplayer share.
     */
    public Sprite createGooglePlusShareMultiplayer(){
        Sprite sprite = null;
        sprite = new Sprite(
                10,
                10,
                this.texturesRegions[SpriteType.GooglePlus.getId()],
                this.vertexBufferObjectManager) {
            @Override
            public boolean onAreaTouched(
                    TouchEvent sceneTouchEvent, float touchAreaLocalX, float touchAreaLocalY) {
                if (sceneTouchEvent.isActionUp()) {
                    SoundsManager.getInstance().clickMenu();
                    ResourcesManager.getInstance().getActivity().shareMultiplayerGooglePlus();
                }
                return true;
            }
        };
        return sprite;
    }

    /**
     * On action up it plays the click, unlocks the achievement before publishing the story, and
     * consumes every event.
     */
    public Sprite createFacebook(float x, float y){
        Sprite sprite = null;
        sprite = new Sprite(
                GameStatus.getInstance().puzzleSeekX + x, (GameStatus.getInstance().puzzleSeekY > 0) ? GameStatus.getInstance().puzzleSeekY + y : y,
                this.texturesRegions[SpriteType.Facebook.getId()], this.vertexBufferObjectManager) {
            @Override
            public boolean onAreaTouched(
                    TouchEvent sceneTouchEvent, float touchAreaLocalX, float touchAreaLocalY) {
                if (sceneTouchEvent.isActionUp()) {
                    SoundsManager.getInstance().clickMenu();
                    ResourcesManager.getInstance().getActivity().unlockAchievement(R.string.achievement_magicfan);
                    ResourcesManager.getInstance().getActivity().publishFacebookStory();
                }
                return true;
            }
        };
        return sprite;
    }

	/**
	 * Built at the origin and then moved by the seek offsets, with y shifted only when puzzleSeekY
	 * is positive.
	 */
	public Sprite createLogo() {
        Sprite sprite = null;
        sprite = new Sprite(0, 0,
                this.texturesRegions[SpriteType.Logo.getId()], this.vertexBufferObjectManager);
             sprite.setPosition(sprite.getX() + GameStatus.getInstance().puzzleSeekX,
                     (GameStatus.getInstance().puzzleSeekY > 0) ? GameStatus.getInstance().puzzleSeekY + sprite.getY() : sprite.getY());
        return sprite;
	}

    /**
     * Fires the action only on an up that follows a down seen by this sprite, so an up with no
     * earlier down here does nothing. The label is centred on the button. dontMove suppresses only
     * the y seek offset; puzzleSeekX is always added.
     */
    public Sprite createButton(float x, float y, String buttonName, final ButtonActionListener actionListener, final boolean dontMove) {
        Sprite sprite = null;
        sprite = new Sprite(x, y, this.texturesRegions[SpriteType.Button.getId()],
                this.vertexBufferObjectManager) {
            // Per-sprite state that remembers a down between separate touch events.
            boolean downPressed = false;

            @Override
            public boolean onAreaTouched(
                    TouchEvent sceneTouchEvent, float touchAreaLocalX, float touchAreaLocalY) {
                if (sceneTouchEvent.isActionDown()) {
                    downPressed = true;
                } else if (sceneTouchEvent.isActionUp() && downPressed) {
                    downPressed = false;
                    actionListener.action();
                }
                return true;
            }
        };

        Text buttonLabel = new Text(
                10, 2, ResourcesManager.getInstance().getMainFont(),
                buttonName, this.vertexBufferObjectManager);

        // Centring example: a 200x60 button with a 120x30 label puts the label at (40,15).
        buttonLabel.setPosition((sprite.getWidth() - buttonLabel.getWidth()) / 2, (sprite.getHeight() - buttonLabel.getHeight()) / 2);
        sprite.attachChild(buttonLabel);

        // The y seek offset applies only when dontMove is false and puzzleSeekY is positive;
        // otherwise the caller's y is kept.
        if (!dontMove && GameStatus.getInstance().puzzleSeekY > 0) {
            sprite.setPosition(GameStatus.getInstance().puzzleSeekX + sprite.getX(),
                GameStatus.getInstance().puzzleSeekY + sprite.getY());
        } else {
            sprite.setPosition(GameStatus.getInstance().puzzleSeekX + sprite.getX(),
                    sprite.getY());
        }
        return sprite;
    }

    /**
     * The default form, with the y seek offset applied.
     */
    public Sprite createButton(float x, float y, String buttonName, final ButtonActionListener actionListener) {
        return createButton(x, y, buttonName, actionListener, false);
    }

    /**
     * Uses the ButtonOptions texture at alpha 0.6 with the little font. Unlike createButton, it
     * fires on any up with no down tracking, and it always applies the y offset when puzzleSeekY
     * is positive.
     */
    public Sprite createLittleButton(float x, float y, String buttonName, final ButtonActionListener actionListener) {
        Sprite sprite = null;
        sprite = new Sprite(x, y,
                this.texturesRegions[SpriteType.ButtonOptions.getId()], this.vertexBufferObjectManager) {

            @Override
            public boolean onAreaTouched(
                    TouchEvent sceneTouchEvent, float touchAreaLocalX, float touchAreaLocalY) {
                if (sceneTouchEvent.isActionUp()) {
                    actionListener.action();
                }
                return true;
            }
        };
        sprite.setAlpha(0.6f);

        Text buttonLabel = new Text(
                10, 2, ResourcesManager.getInstance().getLittleFont(),
                buttonName, this.vertexBufferObjectManager);

        buttonLabel.setPosition((sprite.getWidth() - buttonLabel.getWidth()) / 2, (sprite.getHeight() - buttonLabel.getHeight()) / 2);
        sprite.attachChild(buttonLabel);

        if (GameStatus.getInstance().puzzleSeekY > 0) {
            sprite.setPosition(GameStatus.getInstance().puzzleSeekX + sprite.getX(),
                    GameStatus.getInstance().puzzleSeekY + sprite.getY());
        } else {
            sprite.setPosition(GameStatus.getInstance().puzzleSeekX + sprite.getX(),
                    sprite.getY());
        }
        return sprite;
    }

    /**
     * In AndEngine the initial string's length sets how many characters a Text can hold, so later
     * texts of up to 17 characters fit this label.
     */
    public Text createLevelNumberLabel() {
        return new Text(
                GameStatus.getInstance().puzzleSeekX + GameStatus.getInstance().getGameWidth() / 2, 10,
                ResourcesManager.getInstance().getMainFont(),
                "Level #1234567890", new TextOptions(HorizontalAlign.CENTER), this.vertexBufferObjectManager);
    }

    /**
     * The label is repositioned after construction because its width is known only once the text
     * exists.
     */
    public Text createTutorialLabel(String title) {
        Text tutorialText = new Text(
                GameStatus.getInstance().getGameWidth() / 2, 10,
                ResourcesManager.getInstance().getMainFont(),
                title, new TextOptions(HorizontalAlign.CENTER), this.vertexBufferObjectManager);
                // Centres the label within the game width, shifted by puzzleSeekX, at a fixed y of
                // 25.
                tutorialText.setPosition(GameStatus.getInstance().puzzleSeekX +
                        (GameStatus.getInstance().getGameWidth() - tutorialText.getWidth()) / 2, 25);
        return tutorialText;
    }

    /**
     * Treats x as the horizontal centre of the label and y as its top.
     */
    public Text createTextLabel(String title, float x, float y) {
        Text textLabel = new Text(x, y, ResourcesManager.getInstance().getLittleFont(), title,
                new TextOptions(HorizontalAlign.CENTER), this.vertexBufferObjectManager);
        // For example, x 240 with a label width of 100 puts its left edge at 190.
        textLabel.setPosition(x-textLabel.getWidth()/2, y);
        return textLabel;
    }
}
