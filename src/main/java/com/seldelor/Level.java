/*
 * Runs one playable level as a three-state machine driven by Draw: the first frame draws a loading
 * sprite, the second draws it again and then builds every system from the XML level file, and
 * later frames render gameplay. loadLevel creates the physics world, a sound system that it copies
 * into static fields of many game classes, the texture atlas, the UI, the player plane, the
 * islands and the bodies, and it restores an in-progress game from preferences when one was saved.
 * Update acts only once playing: it steps physics and game objects while the UI is in its game
 * state, and otherwise reacts to menu buttons by switching screens and disposing. levelCompleted
 * turns the plane's counters and the XML score parameters into a total and a star count. Static
 * fields for sound, UI, camera and enemy plane are shared with other classes and are replaced on
 * each load.
 */
package com.seldelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import com.badlogic.gdx.utils.SerializationException;

/**
 * Reads the XML level file, creates the game systems, then updates and
 * renders the level.
 */
public class Level {

	/**
	 * Created in loadLevel; Update ends the level once the plane has landed and this manager
	 * reports game over.
	 */
	protected IslandManager mIslandManager;

	/**
	 * Difficulty codes; the chosen one is kept in mDifficulty and passed to Plane, IslandManager
	 * and the score, unlock and leaderboard calls.
	 */
	public static final int DIFFICULTY_EASY = 0;
	public static final int DIFFICULTY_NORMAL = 1;
	public static final int DIFFICULTY_HARD = 2;

	protected int mDifficulty;

	// For LevelCompleted menu

	protected String mNexLevelFile;
	/**
	 * Id of the next level from the XML "nextlevel" attribute; it is unlocked on completion and
	 * handed to LevelManager.
	 */
	protected int mNexLevel;
	/**
	 * Spare planes, not counting the one flying: the XML "airplanes" value minus one. It is also
	 * the number of plane icons Draw shows.
	 */
	protected int mAirplanesLeft;
	protected int mLevelId;

	/**
	 * Defaults to true when the "nextreleased" attribute is absent.
	 */
	protected boolean mNextLevelReleaced;
	protected String mLevelFile;
	protected World mWorld;
	public static SoundSystem mSoundSystem;
	/**
	 * Size in world units of each remaining-plane icon.
	 */
	private final float PLANE_SPRITE_WIDTH = 3.6f;
	private final float PLANE_SPRITE_HEIGHT = 1.9f;

	protected Plane mPlane;
	protected SpriteBatch mSpriteBatch;
	public static EnemyPlane mEnemyPlane;
	public static UISystem mUISystem;
	public static CameraSystem mCameraSystem;

	protected PhysicSystem mPhysicSystem;
	protected MyTiledMap mTiledMap;
	protected TiledWater mTiledWater;
	/**
	 * Step returned by physics in the last Update; Draw uses it to move the camera.
	 */
	float dDt;
	protected TextureAtlas mTextureAtlas;
	protected TiledBackground mTiledBackground;

	protected Texture mTextureLoading;

	protected ScreenManager mGame;

	protected Sprite mLoading;
	/**
	 * Draw advances LOADING_1 to LOADING_2 to PLAYING. One frame showing the loading image is
	 * therefore finished before loadLevel blocks.
	 */
	private final int STATE_LOADING_1 = 0;
	private final int STATE_LOADING_2 = 1;
	private final int STATE_PLAYING = 2;

	/**
	 * Set by loadLevel and cleared by the first Dispose, so resources are freed once per load, and
	 * Dispose before any load does nothing.
	 */
	private boolean mDispose;

	protected int mState;
	protected Sprite mPlaneSprite;

	/**
	 * Start of the icon row, taken from the level element's xStart/yStart, not from the plane
	 * element.
	 */
	protected Vector2 mPositionPlane;

	/**
	 * Static and replaced by each constructor; the static debug line helpers draw through it.
	 */
	private static ImmediateModeRenderer20 mImmediateRenderer;
	private Box2DDebugRenderer renderer;
	// Stars Score
	protected int mLevelScore;
	/**
	 * Score parameters read from the XML "score" element; levelCompleted shows how they combine.
	 */
	protected float mAccuracy;
	protected int mAccuracyBonus;
	protected int mAccuracyMin;
	protected float mHealth;
	protected int mHealthBonus;
	protected float mTime;
	protected int mTimeBonus;
	/**
	 * Seconds of game time, summed only in the game UI state and restored by Load; levelCompleted
	 * divides the target time by it.
	 */
	protected float mTimeCounter;
	protected int mPointsStar;
	/**
	 * Read and written only through the synchronized accessors; in this class only the constructor
	 * sets it, to false.
	 */
	protected boolean mReady;

	/**
	 * The level file is only recorded here; it is read on the second Draw, after start has put the
	 * state at LOADING_1.
	 */
	public Level(String levelFile, int width, int height, ScreenManager game,
			int difficulty) {

		mImmediateRenderer = new ImmediateModeRenderer20(false, true, 0);
		mDifficulty = difficulty;
		mGame = game; // Store this game

		renderer = new Box2DDebugRenderer();

		start();

		mLevelFile = levelFile;

		SetGameResourceReady(false);
	}

	/**
	 * Leaves every field at its default; start is not called.
	 */
	public Level() {

	}

	/**
	 * Creates the batch, a new static camera system and the loading sprite, then resets the state.
	 * The retry paths call it after Dispose, so the next two Draws reload the same mLevelFile.
	 */
	private void start() {

		Gdx.gl.glClearColor(0, 0, 0, 1);

		mSpriteBatch = new SpriteBatch();
		mCameraSystem = new CameraSystem(Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight());

		Texture tex = new Texture(
				Gdx.files.internal("texture/loading.png"));
		tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		mTextureLoading = tex;
		mLoading = new Sprite(tex);
		// World units; Draw centres it horizontally on the camera with its bottom edge at the
		// camera centre.
		mLoading.setSize(3.0f, 1.5f);

		mState = STATE_LOADING_1;

	}

	/**
	 * Switching the UI to its menu state makes Update skip physics and stop the engine sound;
	 * before a load the UI is null and nothing happens.
	 */
	public void Pause() {
		if (mUISystem != null) {
			// Pause state
			mUISystem.mState = UISystem.STATE_MENU;
		}
	}

	/**
	 * This method get the essential information to instanciate the work routine
	 * of the level system.
	 * 
	 * The individual bodies of the level are loaded by
	 * LevelBodiesLoader.LoadBodies
	 */
	private void loadLevel() {
		// Marks the resources created below as owned, for Dispose.
		mDispose = true;

		mGame.mSystemInterface.HideAds();

		// ----------------------------------------------------------------

		mEnemyPlane = null;
		// Initialize all systems
		mPhysicSystem = new PhysicSystem();

		// All bodies are created in this world, and Dispose frees it.
		mWorld = mPhysicSystem.mWorld;

		// One sound system per load, copied into static fields so each of these classes plays
		// through the same instance.
		mSoundSystem = new SoundSystem();
		Man.mSoundSystem = mSoundSystem;
		BombManager.mSoundSystem = mSoundSystem;
		RocketManager.mSoundSystem = mSoundSystem;
		AntiAirEnemyDefence.mSoundSystem = mSoundSystem;
		AntiAirEnemyDefenceArmored.mSoundSystem = mSoundSystem;
		AntiAirEnemyDefenceSimple.mSoundSystem = mSoundSystem;
		AircraftStateLanding.mSoundSystem = mSoundSystem;
		AircraftStateLandingEnemy.mSoundSystem = mSoundSystem;

		Plane.mSoundSystem = mSoundSystem;
		EnemyPlane.mSoundSystem = mSoundSystem;
		Rocket.mSoundSystem = mSoundSystem;
		MenuLevelCompleted.mSoundSystem = mSoundSystem;

		// ----------------------------------------------------------------

		XmlReader reader = new XmlReader();
		XmlReader.Element element = null;
		try {
			element = reader.parse(Gdx.files.internal(mLevelFile));
		} catch (SerializationException e2) {
			e2.printStackTrace();
		}

		// Only the first "score" element is read, and a missing attribute becomes 0.
		Array<XmlReader.Element> e = element.getChildrenByName("score");
		mLevelScore = e.get(0).getInt("levelscore", 0);
		mAccuracyBonus = e.get(0).getInt("accuracybonus", 0);
		mAccuracyMin = e.get(0).getInt("accuracyMin", 0);
		mAccuracy = e.get(0).getFloat("accuracy", 0);
		mHealthBonus = e.get(0).getInt("healthbonus", 0);
		mHealth = e.get(0).getFloat("health", 0);
		mTimeBonus = e.get(0).getInt("timebonus", 0);
		mTime = e.get(0).getFloat("time", 0);
		mTimeCounter = 0;
		mPointsStar = e.get(0).getInt("pointsstars", 0);

		// -------------------------------------------------------------------------------------

		e = element.getChildrenByName("level");
		mLevelId = e.get(0).getInt("id", 0);
		mNexLevel = e.get(0).getInt("nextlevel", 0);
		mNexLevelFile = e.get(0).get("nextLevelFile");
		mNextLevelReleaced = e.get(0).getBoolean("nextreleased", true);
		mAirplanesLeft = e.get(0).getInt("airplanes", 0);
		// The first plane is the one about to fly. airplanes="3" leaves 2 spares and shows 2
		// icons.
		mAirplanesLeft = mAirplanesLeft - 1;

		float x = e.get(0).getFloat("xStart", 0);
		float y = e.get(0).getFloat("yStart", 0);

		mPositionPlane = new Vector2(x, y);

		// -------------------------------------------------------------------------------------

		mTiledBackground = new TiledBackground("packBackgroundTiles");
		// Map
		mTiledMap = new MyTiledMap(element, mWorld);

		// Texture Atlas ---------------------------------------------------
		String file = element.getChildrenByName("textureatlas").get(
				0).get("file", "");

		// The atlas path is "texture/" plus the "textureatlas" element's file attribute.
		mTextureAtlas = new TextureAtlas(Gdx.files.internal("texture/" + file));

		// UI ------------
		mUISystem = new UISystem(Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight(), mTextureAtlas, mGame);

		// Set again after the bodies load; the UI receives all touch and key input.
		Gdx.input.setInputProcessor(mUISystem);

		// Initialize static elements
		mPlaneSprite = mTextureAtlas.createSprite("planerotbase2");
		mPlaneSprite.setSize(PLANE_SPRITE_WIDTH, PLANE_SPRITE_HEIGHT);

		// Static sprites come from this atlas before Plane and IslandManager are constructed
		// below.
		FiringGround.IniSprite(mTextureAtlas);
		Plane.IniSprite(mTextureAtlas);
		Bomb.InitBomb(mTextureAtlas);
		Explosion.IniSprite(mTextureAtlas);
		Smoke.IniSprite(mTextureAtlas);
		Rocket.InitRocket(mTextureAtlas);
		WaterExplosion.IniSprite(mTextureAtlas);
		AntiAirEnemyDefence.IniSprite(mTextureAtlas);
		AircraftStateLandingEnemy.IniSprite(mTextureAtlas);
		// -------------------------------------------------------------------------------------

		// :-------------------- Player plane -------------------------------------
		e = element.getChildrenByName("plane");
		// Flight start from the "plane" element, separate from the icon-row position read above.
		float xStart = e.get(0).getFloat("xStart", 0);
		float yStart = e.get(0).getFloat("yStart", 0);
		Vector2 startPosition = new Vector2(xStart, yStart);

		mPlane = new Plane(mUISystem, mTextureAtlas, mWorld, startPosition,
				mDifficulty, mGame);

		// The camera follows this plane, and the water is built against that camera.
		mCameraSystem.SetPlane(mPlane);
		mTiledWater = new TiledWater(mTextureAtlas, mCameraSystem.mCamera,
				mWorld);

		// -------------------------------------------------------------------------------------

		mIslandManager = new IslandManager(element, mWorld, mPlane,
				mTextureAtlas, mDifficulty);

		LevelBodiesLoader.LoadBodies(element, mWorld);

		Gdx.input.setInputProcessor(mUISystem);

		// Restore a game that was saved while in progress
		Preferences pref = Gdx.app.getPreferences("Wof");
		// A true flag triggers a restore and is then cleared and flushed, so a saved game restores
		// once.
		boolean saved = pref.getBoolean("FINISHED_IN_GAME", false);

		if (saved) {
			// Loading and restart
			Load();
			pref.putBoolean("FINISHED_IN_GAME", false);
			pref.flush();
		}

	}

	/**
	 * Synchronized, so threads calling these two accessors see a consistent flag.
	 */
	public synchronized void SetGameResourceReady(boolean ready) {
		mReady = ready;
	}

	public synchronized boolean GameResourcesReady() {
		return mReady;
	}

	/*
	 * Update all the systems.
	 */
	public void Update(float deltaTime) {

		// Only the playing state is handled; during loading, Update does nothing.
		switch (mState) {


		case STATE_PLAYING:

			// Runs every playing frame, including menu states, so menu buttons register while
			// paused.
			mUISystem.Update(deltaTime);

			// UISystem states; STATE_MENU is the pause menu.
			switch (mUISystem.mState) {

			// Game Play ---------------------------------
			case UISystem.STATE_GAME:

				// After a resume, ads are hidden once and the flag is cleared.
				if (mUISystem.mResumePressed == true) {
					mUISystem.mResumePressed = false;
					mGame.mSystemInterface.HideAds();
				}

				// The timer adds the raw frame delta, before physics adjusts it.
				mTimeCounter = mTimeCounter + deltaTime;
				// Body System
				deltaTime = mPhysicSystem.Update(deltaTime);

				mUISystem.Update(deltaTime);

				dDt = deltaTime;

				// Other Elements ---------

				mTiledWater.Update(deltaTime);

				mIslandManager.Update(deltaTime);

				mPlane.Update(deltaTime);

				// Completion needs both a landed plane and game over from the islands; the break
				// skips the destruction check that frame.
				if (mPlane.mLanded == true && mIslandManager.isGameOver()) {
					levelCompleted();
					break;
				}

				// With 2 spares, the first two losses respawn the plane, and the third takes the
				// count to -1 and fails the level.
				if (mPlane.PlaneDestroyed() == true) {

					mAirplanesLeft--;

					if (mAirplanesLeft < 0) {
						// Game over
						mUISystem.mState = UISystem.STATE_LEVEL_FAILED;
						mGame.mSystemInterface.ShowAdBottom();
					} else {
						mPlane.StartPosition();
					}
				}

				break;

			// Resume screen -----------------------------
			case UISystem.STATE_MENU:

				// Stop the plane engine sound
				mSoundSystem.Stop(SoundSystem.SOUND_ENGINE);
				// Keeps the plane's flag in step with the engine sound just stopped.
				mPlane.mEngineSoungPlaying = false;

				// Quitting returns to the main screen and frees this level's resources.
				if (mUISystem.mQuitPressed == true) {
					mGame.setScreen(mGame.mMain);
					Dispose();
				}

				break;

			// State Menu Level Completed
			case UISystem.STATE_LEVEL_COMPLETED:

				// gets the Level Complete Menu and check if a button is
				// clicked
				if (mUISystem.mMenuLevelCompleted.mMenuPressed) {
					mGame.setScreen(mGame.mMain);
					Dispose();
				} else if (mUISystem.mMenuLevelCompleted.mRetryPressed) {
					// Resources are freed first; start then sends the next Draws back through
					// loading.
					Dispose();
					start();
				}
				// Goes to the next level
				else if (mUISystem.mMenuLevelCompleted.mNextPressed) {

					// You will play the next level
					if (mNexLevelFile.equals("") == false
							&& mNextLevelReleaced == true) {

						// Move the Main menu to level screen
						mGame.mMain.mState = Main.STATE_LEVEL_INFO;
						// Store the next level
						LevelManager.mLevelFile = mNexLevelFile;
						LevelManager.mDifficulty = mDifficulty;
						LevelInfo.mLevelFile = mNexLevelFile;
						LevelManager.mLevelId = mNexLevel;

						if (mGame.mMain != null && mGame.mMain.mLevelInfo != null) {
							mGame.mMain.mLevelInfo.Show(mNexLevelFile);
						}

					} else {
						// You will go only the next level menu screen
						mGame.mMain.mState = Main.STATE_LEVELS;
					}
					// Both branches end on the main screen, and this level is then disposed.
					mGame.setScreen(mGame.mMain);
					Dispose();
				}
				break;
			// State Menu Level Failed
			case UISystem.STATE_LEVEL_FAILED:

				// gets the Level Failed Menu and check if a button is
				// clicked
				if (mUISystem.mMenuLevelFailed.mMenuPressed) {
					mGame.setScreen(mGame.mMain);
					Dispose();
				} else if (mUISystem.mMenuLevelFailed.mRetryPressed) {
					Dispose();
					start();
				} else if (mUISystem.mMenuLevelFailed.mRetryPressed) {
					mGame.mSystemInterface.OFOpenLeaderBoard(mDifficulty,
							mLevelId);
				}
				break;
			}
			break;
		}
		// End State Playing
	}

	/**
	 * Accuracy example: with 14 bombs and rockets, accuracyMin 10, accuracy 0.05 and accuracybonus
	 * 1000, sum is 4, por is 50 and ac is 800. If shots do not exceed the minimum, the full bonus
	 * is paid, and the result is floored at 0.
	 */
	private void levelCompleted() {
		mPhysicSystem.Save();

		mSoundSystem.StopAll();

		mSoundSystem.Stop(SoundSystem.SOUND_ENGINE);
		mPlane.mEngineSoungPlaying = false;

		float sum = (mPlane.mBombManager.mBombCounter
				+ mPlane.mRocketManager.mRocketCounter - mAccuracyMin);
		if (sum > 0) {
		} else {
			sum = 0;
		}
		float por = mAccuracy * mAccuracyBonus;
		int ac = (int) (mAccuracyBonus - sum * por);
		if (ac < 0) {
			ac = 0;
		}
		// Example: healthbonus 500, health 0.1 and 3 hits give 500 - 3*50 = 350, floored at 0.
		por = mHealth * mHealthBonus;
		int health = (int) (mHealthBonus - mPlane.mHitCounter * por);
		if (health <= 0) {
			health = 0;
		}
		// Example: timebonus 600, time 60 and 90 seconds played give 400; finishing faster than
		// the target time is capped at 600.
		int t = (int) (mTimeBonus * (mTime / mTimeCounter));
		if (t > mTimeBonus) {
			t = mTimeBonus;
		}

		// Score
		int total = mLevelScore + ac + health + t;

		// Points to Stars
		int stars = total / mPointsStar;

		// The uncapped total is stored before stars are capped at 3, and the best score is read
		// after this call. With pointsstars 500, a total of 1750 gives 3 stars.
		mGame.mSystemInterface.SetScore(mLevelId, mDifficulty, total);

		if (stars > 3) {
			stars = 3;
		}

		// Best points
		int best = mGame.mSystemInterface.GetPoints(mLevelId, mDifficulty);

		// Unlock
		mGame.mSystemInterface.UnlockLevel(mNexLevel, mDifficulty);

		mUISystem.ShowLevelCompleted(mLevelScore, ac, mAccuracyBonus, health,
				mHealthBonus, t, mTimeBonus, stars, best);
	}

	/**
	 * Writes the timer and spare count to preferences, then has physics, plane, islands and UI
	 * save their own state. The count is written as a float and cast back to int in Load.
	 */
	public void Save() {
		Preferences pref = Gdx.app.getPreferences("Wof");
		pref.putFloat("mTimeCounter", mTimeCounter);
		pref.putFloat("mAirplanesLeft", mAirplanesLeft);
		pref.flush();

		mPhysicSystem.Save();

		mPlane.Save();

		mIslandManager.Save();

		mSoundSystem.StopAll();

		mUISystem.Save();
	}

	/**
	 * Runs from loadLevel after all systems exist. Any exception clears the saved flag and returns
	 * to the main screen.
	 */
	private void Load() {
		try {
			Preferences pref = Gdx.app.getPreferences("Wof");
			mTimeCounter = pref.getFloat("mTimeCounter", 0);

			mAirplanesLeft = (int) pref.getFloat("mAirplanesLeft", 0);

			mPlane.Load();

			mIslandManager.Load();

			mUISystem.Load();

			mGame.mSystemInterface.ShowAdBottom();

		} catch (Exception e) {
			Preferences pref = Gdx.app.getPreferences("Wof");
			pref.putBoolean("FINISHED_IN_GAME", false);
			pref.flush();

			mGame.setScreen(mGame.mMain);

		}
	}

	public void Draw() {

		// Only the colour buffer is cleared each frame.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		OrthographicCamera cam = mCameraSystem.mCamera;
		
		switch (mState) {


		case STATE_LOADING_1:

			mSpriteBatch.setProjectionMatrix(cam.combined);
			mSpriteBatch.begin();
			mLoading.setPosition(cam.position.x - mLoading.getWidth() / 2,
					cam.position.y);
			mLoading.draw(mSpriteBatch);
			mSpriteBatch.end();
			mSpriteBatch.flush();

			// LOADING_1 only draws the image; the load happens on the next frame.
			mState = STATE_LOADING_2;

			break;

		case STATE_LOADING_2:

			mSpriteBatch.setProjectionMatrix(cam.combined);

			mSpriteBatch.begin();
			mLoading.setPosition(cam.position.x - mLoading.getWidth() / 2,
					cam.position.y);
			mLoading.draw(mSpriteBatch);
			mSpriteBatch.end();
			mSpriteBatch.flush();

			// Blocks this frame while everything is built from the XML.
			loadLevel();

			mState = STATE_PLAYING;

			// Initialize the delta time
			dDt = 0.0000001f;

			break;


		// Draw order sets the layering: tiled background, map, then in one batch the icons,
		// islands, plane and water, and the UI last.
		case STATE_PLAYING:

			// The projection matrix of the camera that zooms and positioner has
			// changed
			cam.update();

			// Set the zoomed position of the camera and zoom value

			mSpriteBatch.setProjectionMatrix(cam.combined);

			mTiledBackground.Draw(mSpriteBatch, cam);

			// Map
			mTiledMap.draw(cam);

			// Draw Gameplay ---------------------------------

			mSpriteBatch.begin();

			// Remaining airplanes
			for (int i = 0; i < mAirplanesLeft; i++) {
				// Icons are spaced 4.5 world units apart along x.
				mPlaneSprite
						.setPosition(mPositionPlane.x + 4.5f * i,
								mPositionPlane.y);
				mPlaneSprite.draw(mSpriteBatch);
			}

			// Draws all island elements
			mIslandManager.Draw(mSpriteBatch);

			// Players back position
			mPlane.Draw(mSpriteBatch);

			// Draws all water elements
			mTiledWater.Draw(mSpriteBatch, cam);

			mSpriteBatch.end();

			// The camera moves after the world is drawn, so the new position takes effect at the
			// next frame's cam.update.
			mCameraSystem.UpdatePosition(dDt);

			// UI ----------------------------------------
			mUISystem.draw(mSpriteBatch);

			mSpriteBatch.flush();

			break;
		}
	}

	public void Dispose() {

		// Without this guard a second call would dispose the same objects again.
		if (mDispose == true) {

			mDispose = false;
			mSoundSystem.Dispose();
			mSpriteBatch.dispose();

			mTiledMap.Dispose();

			mTextureAtlas.dispose();
			mUISystem.Dispose();

			mTextureLoading.dispose();

			mTiledBackground.Dispose();
			mWorld.dispose();
		}
	}

	/**
	 * Draws one line from (x, y) along the vector (vx, vy) in camera space. It needs a constructed
	 * Level, which sets the renderer and camera system.
	 */
	public static void debugRender(float r, float g, float b, float x, float y,
			float vx, float vy) {
		mImmediateRenderer.begin(mCameraSystem.mCamera.combined, GL20.GL_LINES);
		mImmediateRenderer.color(r, g, b, 1.0f);
		mImmediateRenderer.vertex(x, y, 0);
		mImmediateRenderer.color(r, g, b, 1.0f);
		mImmediateRenderer.vertex((x + vx), (y + vy), 0);
		mImmediateRenderer.end();
	}

	/**
	 * Same as debugRender, but the line runs between two given points.
	 */
	public static void debugRenderP2P(float r, float g, float b, float x1,
			float y1, float x2, float y2) {
		mImmediateRenderer.begin(mCameraSystem.mCamera.combined, GL20.GL_LINES);
		mImmediateRenderer.color(r, g, b, 1.0f);
		mImmediateRenderer.vertex(x1, y1, 0);
		mImmediateRenderer.color(r, g, b, 1.0f);
		mImmediateRenderer.vertex(x2, y2, 0);
		mImmediateRenderer.end();
	}

}
