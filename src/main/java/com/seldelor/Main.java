/*
 * Runs the menu screen as a small state machine: mState picks what render draws and how touchDown
 * reacts, while mNextState holds where a pending fade will land. Most transitions call TweenTo,
 * which fades the white mSpriteTranstion up to full opacity; onTweenUpdated then commits
 * mNextState and fades back out, so the swap happens behind an opaque overlay. The locked-level
 * message, rate-to-unlock and their exits set mState directly with no fade. show() builds every
 * asset through Load() and hide() frees them through Dispose(), so the drawable fields are usable
 * only between those calls; render also polls the back, delete and escape keys against a countdown
 * so one held press does not step through several states.
 */
package com.seldelor;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.Tweenable;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Main implements Screen, InputProcessor, Tweenable {
	
		/**
		 * Values for mState and mNextState; render and touchDown switch on them, and a value with
		 * no case there draws only the transition overlay and ignores touches.
		 */
		public static final int STATE_MAIN = 0;
		public static final int STATE_LEVELS = 1;
		public static final int STATE_DIFFICULTY = 2;
		public static final int STATE_LEVEL_INFO = 3;
		public static final int STATE_MESSAGE = 4;
		public static final int STATE_RATE_TO_UNLOCK = 5;
		public static final int STATE_CREDITS = 6;
		public static final int STATE_HELP = 7;
		public static final int STATE_SETTINGS = 8;
		
		/** camera **/	
		private OrthographicCamera mCamera;
		protected SpriteBatch mSpriteBatch;
		
		/** textures **/
		protected Sprite mBackground;
		protected Sprite mBackgroundMenu;
		
		/** texture atlas **/
		public TextureAtlas mTextureAtlas;
		
		/** images **/
		protected MenuButton mPlay;
		protected MenuButton mCreditsButton;
		protected MenuButton mSettingsButton;
		protected MenuButton mSound;
		protected MenuButton mOpenFeint;
		public Settings mSettings;
		
		/** level group buttons **/
		protected MenuButton mEasy;
		protected MenuButton mNormal;
		protected MenuButton mHard;
		/**
		 * Kept across show() calls, so Load rebuilds mLevelGroupManager for the last difficulty
		 * picked rather than resetting to easy.
		 */
		private int mDifficulty;
		
		/** level group manager **/
		protected LevelGroupManager mLevelGroupManager;
		
		/** dialogs **/
		public Credits mCredits;
		public RateToUnlock mRateToUnlock;
		/**
		 * Decides whether a level marked mCanUnlock opens directly or routes to the rate-to-unlock
		 * dialog.
		 */
		public boolean mRated;
		public Message mMessage;
		public LevelInfo mLevelInfo;
		private int mLevelId;
		
		/** fonts **/
		protected static BitmapFont mFontUI;
		/**
		 * Menu font handed to the dialogs; unlike mFontUI it loads its own page texture from the
		 * png file, so disposing the font alone is enough.
		 */
		private BitmapFont mFont;
		
		/** game **/
		private ScreenManager mGame;
		
		/** states **/
		public int mState;
		/**
		 * Target of the running fade; it becomes mState only when mModulation reaches 1.0f in
		 * onTweenUpdated, so setting it without starting a fade has no visible effect until some
		 * later fade completes.
		 */
		public int mNextState;
		
		/** tweened variables **/
		private float mModulation;
		/**
		 * The most recent fade; it is non-null once any fade has started, and TweenTo then kills
		 * tweens on this screen before starting another, so two quick presses never run competing
		 * fades.
		 */
		private Tween mTween;
		private final int TWEEN_ALPHA = 0;

		/** camera height in world units **/
		private final float CAMERA_HEIGHT = 10;
		
		/** transition sprite **/
		public Sprite mSpriteTranstion;

		/**
		 * Seconds left before a back, delete or escape press is acted on; render subtracts each
		 * frame's delta, and a press only counts once the value is below zero.
		 */
		private float mKeyCounter;
		/**
		 * Delay in seconds rearmed after each handled back press; at 60 frames per second a held
		 * key acts again only after about 24 frames.
		 */
		private final float KEY_COUNTER = 0.4f;
		
		private TweenManager mTweenManager;
		
		/** difficulties **/
		private final int DIFFICULTY_EASY = 0;
		private final int DIFFICULTY_NORMAL = 1;
		private final int DIFFICULTY_HARD = 2;
		
		/**MUSIC **/
		public Music mMusic;
		
		/**
		 * Mirrors the "OPENFEINT" preference so the first press on mOpenFeint activates and stores
		 * it, and later presses open it instead.
		 */
		private boolean mOpenFeintActivated;
		
	/**
	 * Only stores the screen manager and starts on STATE_MAIN with a transparent overlay; all
	 * drawable objects are created later in show().
	 */
	public Main(ScreenManager game) {
		
		Gdx.input.setCatchKey(Keys.BACK, true);	/** catch back button intead finishing the application **/
		mGame = game;
		
		mState = STATE_MAIN;
		mNextState = STATE_MAIN;
		
		mModulation = 0.0f;
	}

	/**
	 * Releases only the atlas. hide() releases all that Load() built, through Dispose().
	 */
	@Override
	public void dispose() {
		mTextureAtlas.dispose();
	}

	@Override
	public void hide() {
		Gdx.input.setInputProcessor(null);
		// Frees everything Load created each time the screen is hidden, so every show() starts
		// from freshly loaded assets.
		Dispose();
	}

	@Override
	public void pause() {}

	/**
	 * Handles keys first, then draws the current state, then the overlay, and only after the batch
	 * ends advances the tweens, which may change mState for the next frame.
	 */
	@Override
	public void render(float delta) {
		
		int aState;
		
		// Keys are dispatched on the state as it stood at the start of the frame.
		aState = mState;
		mKeyCounter -= delta;
		
		// While a back key is held this runs every frame; the countdown in each case turns the
		// held key into one step every KEY_COUNTER seconds.
		if (Gdx.input.isKeyPressed(Keys.BACK) || Gdx.input.isKeyPressed(Keys.DEL) || Gdx.input.isKeyPressed(Keys.ESCAPE)) {

			switch(aState) {
			case STATE_MAIN:
				if (mKeyCounter < 0.0f) {
					// The counter is not rearmed here because the application is exiting.
					Gdx.app.exit();
				}
				break;
			case STATE_LEVELS:
				if (mKeyCounter < 0.0f) {
					mKeyCounter = KEY_COUNTER;
					mNextState = STATE_DIFFICULTY;
					TweenTo(mModulation, 1.0f);
				}
				break;
			case STATE_DIFFICULTY:
				if (mKeyCounter < 0.0f) {
					mKeyCounter = KEY_COUNTER;
					mNextState = STATE_MAIN;
					TweenTo(mModulation, 1.0f);
				}
				break;
			case STATE_MESSAGE:
				if (mKeyCounter < 0.0f) {
					mKeyCounter = KEY_COUNTER;
					mNextState = STATE_LEVELS;
					TweenTo(mModulation, 1.0f);
				}
				break;
			case STATE_LEVEL_INFO:
				if (mKeyCounter < 0.0f) {
					mKeyCounter = KEY_COUNTER;
					mNextState = STATE_LEVELS;
					TweenTo(mModulation, 1.0f);
				}
				break;
			case STATE_SETTINGS:
				if (mKeyCounter < 0.0f) {
					mKeyCounter = KEY_COUNTER;
					mNextState = STATE_MAIN;
					TweenTo(mModulation, 1.0f);
				}
				break;
			}
		}
		
		// The camera maps the world to a 10-unit-high view, so every size and position drawn below
		// is in those units.
		mSpriteBatch.setProjectionMatrix(mCamera.combined);
		mSpriteBatch.begin();
		
			switch(mState) {
			case STATE_MAIN:
				
				// Ads show only on the main menu; every other state hides them each frame.
				mGame.mSystemInterface.ShowAdBottom();
				
				/** background **/
				mBackground.draw(mSpriteBatch);
				
				/** buttons **/
				mPlay.draw(mSpriteBatch);
				mSettingsButton.draw(mSpriteBatch);
				mCreditsButton.draw(mSpriteBatch);
				
				/** openfeint **/
				mOpenFeint.SetPosition(mCamera.viewportWidth * 0.95f - 1.5f, 0.5f);
				// mOpenFeint is shared by several states, so its position is reset every frame
				// before drawing: bottom right here, top right in the level states.
				mOpenFeint.draw(mSpriteBatch, 1.0f);
				
				/** sound **/
				mSound.draw(mSpriteBatch, 0.5f);
						
				break;
			case STATE_DIFFICULTY:
				
				mGame.mSystemInterface.HideAds();
				
				/** background **/
				mBackground.draw(mSpriteBatch);
				
				/** buttons **/
				mEasy.draw(mSpriteBatch);
				mNormal.draw(mSpriteBatch);
				mHard.draw(mSpriteBatch);
				
				break;
			case STATE_LEVELS:
				
				mGame.mSystemInterface.HideAds();
				
				/** background **/
				mBackgroundMenu.draw(mSpriteBatch);
				
				mLevelGroupManager.Draw(mSpriteBatch);
				
				/** openfeint **/
				mOpenFeint.SetPosition(mCamera.viewportWidth * 0.95f, 8.5f);
				// At 8.5 units the button sits near the top of the 10-unit-high view, clear of the
				// level grid.
				mOpenFeint.draw(mSpriteBatch, 1.0f);
				
				break;
			case STATE_LEVEL_INFO:
				
				mGame.mSystemInterface.HideAds();
				
				mBackgroundMenu.draw(mSpriteBatch);
				mLevelInfo.Draw(mSpriteBatch);
				
				/** openfeint **/
				mOpenFeint.SetPosition(mCamera.viewportWidth * 0.95f, 8.5f);
				mOpenFeint.draw(mSpriteBatch, 1.0f);
				
				break;
			case STATE_MESSAGE:
				
				mGame.mSystemInterface.HideAds();
				
				mBackgroundMenu.draw(mSpriteBatch);
				mMessage.Draw(mSpriteBatch);
				
				break;
			case STATE_RATE_TO_UNLOCK:
				
				mGame.mSystemInterface.HideAds();
				
				mBackgroundMenu.draw(mSpriteBatch);
				mRateToUnlock.Draw(mSpriteBatch);
				
				break;
			case STATE_CREDITS:
				
				mGame.mSystemInterface.HideAds();
				
				mBackgroundMenu.draw(mSpriteBatch);
				mCredits.Draw(mSpriteBatch);
				
				break;
			case STATE_SETTINGS:
				
				mGame.mSystemInterface.HideAds();
				
				mBackgroundMenu.draw(mSpriteBatch);
				mSettings.Draw(mSpriteBatch);
				
				/** sound **/
				mSound.draw(mSpriteBatch, 0.5f);
				
				break;
			} 

			/** transition sprite **/
			mSpriteTranstion.draw(mSpriteBatch, mModulation);
			
		// The overlay is drawn after every state so that at full opacity it hides the state swap
		// completely.
		mSpriteBatch.end();
		
		// Advancing tweens here can fire onTweenUpdated, which is where a pending mNextState
		// becomes mState.
		mTweenManager.update();
	}

	public void Dispose() {
		
		// An exception from any release ends the sequence and is discarded, so later resources in
		// the list are skipped without notice.
		try {
			if (mTextureAtlas != null) {
				mTextureAtlas.dispose();
			}
			
			if (mSpriteBatch != null) {
				mSpriteBatch.dispose();
			}
			
			if (mFont != null) {
				mFont.dispose();
			}
			
			// The UI font does not own the texture it was given.
			if (mFontUI != null) {
				mFontUI.getRegion().getTexture().dispose();
				mFontUI.dispose();
			}
			
			if (mLevelInfo != null) {
				mLevelInfo.mBackgroundMenu.mMesh.dispose();
			}
			
			if (mMessage != null) {
				mMessage.mBackgroundMenu.mMesh.dispose();
			}

			if (mRateToUnlock != null) {
				mRateToUnlock.mBackgroundMenu.mMesh.dispose();
			}
			
			if (mCredits != null) {
				mCredits.mBackgroundMenu.mMesh.dispose();
			}		
			
			if (mMusic != null) {
				mMusic.stop();
				mMusic.dispose();
			}
		}
		catch(Exception exception) {}

	}

	@Override
	public void resize(int width, int height) {}

	@Override
	public void resume() {}

	@Override
	public void show() {
		
		// Zero means a back press is accepted right away after the screen is shown, unless the
		// help button rearmed the counter before leaving, so the press that leaves help waits.
		mKeyCounter = Math.max(mKeyCounter, 0.0f);
		
		// Input is routed here before Load runs, so a touch arriving first would reach touchDown
		// while the buttons are still unbuilt.
		Gdx.input.setInputProcessor(this);
		Load();
	}
	
	/**
	 * Builds every resource the screen draws; it runs on each show(), so anything created here
	 * must be released again in Dispose().
	 */
	private void Load() {
		
		// A new manager is created per show, so tweens from a previous visit are never advanced
		// again.
		Tween.setPoolEnabled(true);
		mTweenManager = new TweenManager();
		
		float aAspectRatio;
		// Width divided by height keeps world units square; for 800x480 this gives 1.667.
		aAspectRatio = (float)Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
		
		/** set up camera **/
		mCamera = new OrthographicCamera(CAMERA_HEIGHT * aAspectRatio, CAMERA_HEIGHT);
		// Centering the camera on half the viewport puts world (0,0) at the bottom-left corner;
		// with the 800x480 example the view spans 16.67 by 10 units centered at (8.33, 5).
		mCamera.position.set(mCamera.viewportWidth / 2f, mCamera.viewportHeight / 2f, 0);
		mCamera.update();
		mSpriteBatch = new SpriteBatch();
		
		/** texture atlas **/
		mTextureAtlas = new TextureAtlas(Gdx.files.internal("texture/packMain"));
		
		/** background **/
		Sprite aBackground;
		aBackground = mTextureAtlas.createSprite("background");
		aBackground.setSize(mCamera.viewportWidth, mCamera.viewportHeight);
		aBackground.setPosition(0.0f, 0.0f);
		mBackground = aBackground;
		
		/** background menu **/
		Sprite aBackgroundMenu;
		aBackgroundMenu = mTextureAtlas.createSprite("backgroundmenu");
		aBackgroundMenu.setSize(mCamera.viewportWidth, mCamera.viewportHeight);
		aBackgroundMenu.setPosition(0.0f, 0.0f);
		mBackgroundMenu = aBackgroundMenu;
		
		/** main buttons **/
		mPlay = new MenuButton(mCamera.viewportWidth * 0.82f, mCamera.viewportHeight * 0.70f, "play", "play", mTextureAtlas, 4.0f, 2.1f);
		// The three main buttons share one column at 82% of the width, stepped down by 23% of the
		// height each.
		mSettingsButton = new MenuButton(mCamera.viewportWidth * 0.82f, mCamera.viewportHeight * 0.47f, "settings", "settings", mTextureAtlas, 4.0f, 2.1f);
		mCreditsButton = new MenuButton(mCamera.viewportWidth * 0.82f, mCamera.viewportHeight * 0.24f, "credits", "credits", mTextureAtlas, 4.0f, 2.1f);
		
		/** level group buttons **/
		mEasy = new MenuButton(mCamera.viewportWidth * 0.8f, mCamera.viewportHeight * 0.65f, "easy", "easy", mTextureAtlas, 4.0f, 2.0f);
		// Difficulty buttons are stacked 2.5 units apart starting at 65% of the height; with
		// height 10 they sit at 6.5, 4.0 and 1.5.
		mNormal = new MenuButton(mCamera.viewportWidth * 0.8f, mCamera.viewportHeight * 0.65f - 2.5f, "normal", "normal", mTextureAtlas, 4.0f, 2.0f);
		mHard = new MenuButton(mCamera.viewportWidth * 0.8f, mCamera.viewportHeight * 0.65f - 5.0f, "hard", "hard", mTextureAtlas, 4.0f, 2.0f);
		
		/** openfeint button **/
		mOpenFeint = new MenuButton(mCamera.viewportWidth * 0.95f - 1.5f, 0.5f, "ofsmall", "ofsmall", mTextureAtlas, 1.0f, 1.0f);
		

		/** test openfeint and activate it **/
		Preferences pref;
		pref = Gdx.app.getPreferences("Wof");
		// The stored flag defaults to false, so activation happens automatically only after the
		// user has once pressed mOpenFeint.
		mOpenFeintActivated = pref.getBoolean("OPENFEINT", false);
		if (mOpenFeintActivated) {	/** activate automatically **/
			mGame.mSystemInterface.ActivateOpenFeint();
		}
		
		/** sound button **/
		mSound = new MenuButton(mCamera.viewportWidth * 0.95f, 0.5f, "kmix", "kmixdocked", mTextureAtlas, 1.0f, 1.0f);
		boolean aSound;
		// Sound defaults to on when nothing has been stored yet, so music starts on first launch.
		aSound = pref.getBoolean("SOUND", true);
		mSound.mSelected = aSound;
		
		/** is it rated to unlock ? **/
		mRated = true;
		
		/** level group manager **/
		mLevelGroupManager = new LevelGroupManager(mTextureAtlas, mCamera, mGame.mSystemInterface, mDifficulty);
		
		/** font **/
		mFont = new BitmapFont(Gdx.files.internal("fonts/fontMenu.fnt"), Gdx.files.internal("fonts/fontMenu.png"), false);
		
		/** UI font **/
		Texture aTexture;
		aTexture = new Texture(Gdx.files.internal("fonts/fontUI.png"));
		aTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		TextureRegion aTextureRegion;
		aTextureRegion = new TextureRegion(aTexture);
		mFontUI = new BitmapFont(Gdx.files.internal("fonts/fontUI.fnt"), aTextureRegion, false);
		// The glyph metrics are in pixels, and this factor shrinks them to fit a world that is
		// only 10 units tall.
		mFontUI.getData().setScale(0.018f);
		// Text is placed at fractional world coordinates; snapping to whole numbers would shift it
		// by up to a full unit, a tenth of the screen height.
		mFontUI.setUseIntegerPositions(false);
		
		/** level info **/
		mLevelInfo = new LevelInfo(mTextureAtlas, mFont, mCamera);
		
		/** message **/
		mMessage = new Message(mTextureAtlas, mFont, mCamera);
		
		/** rate to unlock **/
		mRateToUnlock = new RateToUnlock(mTextureAtlas, mFont, mCamera);

		/** credits **/
		mCredits = new Credits(mTextureAtlas, mFont, mCamera);
		
		/** transition sprite **/
		Sprite aTransitionSprite;
		aTransitionSprite = mTextureAtlas.createSprite("white");
		// One extra unit on every side makes the overlay cover the whole view even with rounding
		// at the edges.
		aTransitionSprite.setSize(mCamera.viewportWidth + 2, mCamera.viewportHeight + 2);
		aTransitionSprite.setPosition(-1.0f, -1.0f);
		mSpriteTranstion = aTransitionSprite;
		
		/** music **/
		mMusic = Gdx.audio.newMusic(Gdx.files.internal("sound/givemethechance.mp3"));
		// Music starts only if the sound button's stored state is on; otherwise it stays loaded
		// but silent until toggled.
		if (mSound.mSelected) {	/** play automatically **/
			mMusic.play();
			mMusic.setLooping(true);
			mMusic.setVolume(1.0f);
		}
		
		/** settings **/
		mSettings = new Settings(mTextureAtlas, mFontUI, mCamera);
		
	}
	
	/**
	 * Keys are polled in render instead, so every key event is left to other processors.
	 */
	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {		
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {		
		return false;
	}


	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	/**
	 * Converts the touch to world units and then only hit-tests the controls of the current state;
	 * each handled control ends the case with break so one touch triggers at most one action.
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
	
		/** transform screenx and screeny to positions relative to our camera **/
		float xx;
		float yy;
		
		// Screen y grows downward while world y grows upward, hence the flip. With 800x480 and the
		// camera centered at (8.33, 5), a touch at (400, 120) gives xx = 0 + 0.5 * 16.67 = 8.33
		// and yy = 0 + (10 - 0.25 * 10) = 7.5.
		xx = mCamera.position.x - mCamera.viewportWidth / 2f  
				+ ((float)screenX / Gdx.graphics.getWidth()) * mCamera.viewportWidth;
		yy = mCamera.position.y - mCamera.viewportHeight / 2f
				+ (mCamera.viewportHeight - ((float)screenY / Gdx.graphics.getHeight()) * mCamera.viewportHeight);
		
		switch(mState) {
		case STATE_MAIN:
			
			if (mPlay.IsPressed(xx, yy)) {
				
				mPlay.mSelected = true;
				
				/** transit to level difficulty **/
				TweenTo(mModulation, 1.0f);
				mNextState = STATE_DIFFICULTY;
				
				break;
			}
			
			if (mCreditsButton.IsPressed(xx, yy)) {
				
				mCreditsButton.mSelected = true;

				/** enter the credits menu **/
				TweenTo(mModulation, 1.0f);
				mNextState = STATE_CREDITS;
				
				break;
			}
			
			if (mSettingsButton.IsPressed(xx, yy)) {
				
				mSettingsButton.mSelected = true;

				/** enter the settings menu **/
				TweenTo(mModulation, 1.0f);
				mNextState = STATE_SETTINGS;
				// Rearms the back-key countdown so a back press already held while settings opens
				// does not immediately leave it.
				mKeyCounter = KEY_COUNTER;
				
				break;
			}

			// Toggles sound, persists the choice at once with flush so it survives a restart, and
			// starts or stops the looping music to match.
			if (mSound.IsPressed(xx, yy)) {	/** SOUND **/
				
				mSound.mSelected = !mSound.mSelected;
				
				Preferences pref;
				pref = Gdx.app.getPreferences("Wof");
				pref.putBoolean("SOUND", mSound.mSelected);	/** store it for next time **/
				pref.flush();
				
				if (mSound.mSelected) {	/** SOUND ON **/
					if (mPlay != null) {
						mMusic.play();
						mMusic.setLooping(true);
						mMusic.setVolume(1.0f);
					}
				}
				else {	/** SOUND OFF **/
					if (mPlay != null) {
						mMusic.stop();					
					}
				}

				break;
			}
			
			// First press activates and stores the flag; any later press opens it directly.
			if (mOpenFeint.IsPressed(xx, yy)) {
				
				if (!mOpenFeintActivated) {
					mGame.mSystemInterface.ActivateOpenFeint();
					mOpenFeintActivated = true;
					
					Preferences pref;
					pref = Gdx.app.getPreferences("Wof");
					pref.putBoolean("OPENFEINT", mOpenFeintActivated);
					pref.flush();
				}
				else {
					mGame.mSystemInterface.OFOpen();
				}

				break;
			}
			
			break;
		// Each difficulty builds a fresh LevelGroupManager for that difficulty before the fade to
		// the level list, and records it in mDifficulty for later Load calls.
		case STATE_DIFFICULTY:
			
			if (mEasy.IsPressed(xx, yy)) {
				
				mEasy.mSelected = true;
				mDifficulty = DIFFICULTY_EASY;
				mLevelGroupManager = new LevelGroupManager(mTextureAtlas, mCamera, mGame.mSystemInterface, DIFFICULTY_EASY);
				TweenTo(mModulation, 1.0f);
				mNextState = STATE_LEVELS;
				
				break;
			}
			
			if (mNormal.IsPressed(xx, yy)) {
				
				mNormal.mSelected = true;
				mDifficulty = DIFFICULTY_NORMAL;
				mLevelGroupManager = new LevelGroupManager(mTextureAtlas, mCamera, mGame.mSystemInterface, DIFFICULTY_NORMAL);
				TweenTo(mModulation, 1.0f);
				mNextState = STATE_LEVELS;
			
				break;
			}
			
			if (mHard.IsPressed(xx, yy)) {
				
				mHard.mSelected = true;
				mDifficulty = DIFFICULTY_HARD;
				mLevelGroupManager = new LevelGroupManager(mTextureAtlas, mCamera, mGame.mSystemInterface, DIFFICULTY_HARD);
				TweenTo(mModulation, 1.0f);
				mNextState = STATE_LEVELS;
				
				break;
			}			
			
			break;
		case STATE_LEVELS:
	
			// There is no break after this block, so the same touch is still tested against the
			// level selectors below.
			if (mOpenFeint.IsPressed(xx, yy)) {
				
				if (!mOpenFeintActivated) {
					mGame.mSystemInterface.ActivateOpenFeint();
					mOpenFeintActivated = true;
					
					Preferences pref;
					pref = Gdx.app.getPreferences("Wof");
					pref.putBoolean("OPENFEINT", mOpenFeintActivated);
					pref.flush();
					
					mGame.mSystemInterface.OFOpen();
				}
				else {
					mGame.mSystemInterface.OFOpen();
				}
			}
			
			LevelGroup aLevelGroup;
			aLevelGroup = mLevelGroupManager.GetLevelGroup();
			
			/** get the pressed level selector **/
			int aLevelSelector;
			// A negative result means no selector was hit; a non-negative one indexes
			// aLevelGroup.mLevelSelectors.
			aLevelSelector = mLevelGroupManager.IsPressed(xx, yy);
		
			// Locked selectors ignore the touch. Otherwise a released level opens its info, an
			// unlockable one opens it when mRated is true or goes to the rate-to-unlock dialog,
			// and any other level shows the locked message.
			if (aLevelSelector >= 0 && !(aLevelGroup.mLevelSelectors.get(aLevelSelector).mLock)) {

				if (aLevelGroup.mLevelSelectors.get(aLevelSelector).mReleased) {				
					
					/** set the level id **/
					mLevelId = aLevelGroup.mLevelSelectors.get(aLevelSelector).mId;
					// The chosen level is published through LevelManager's static fields, which is
					// how the level screen and the leaderboard call below learn which level and
					// difficulty to use.
					LevelManager.mLevelId = mLevelId;
					
					LevelManager.mLevelFile = aLevelGroup.mLevelSelectors.get(aLevelSelector).mLevelFile;
					
					LevelManager.mDifficulty = aLevelGroup.mDifficulty;
					
					mLevelInfo.Show(aLevelGroup.mLevelSelectors.get(aLevelSelector).mLevelFile);
					
					mNextState = STATE_LEVEL_INFO;
					TweenTo(mModulation, 1.0f);
					
					break;
				}
				else if (aLevelGroup.mLevelSelectors.get(aLevelSelector).mCanUnlock) {
					/** this level can be unlock using the rate to unlock feature **/
					if (mRated) {
						
						/** set the level id **/
						mLevelId = aLevelGroup.mLevelSelectors.get(aLevelSelector).mId;
						LevelManager.mLevelId = mLevelId;
						
						LevelManager.mLevelFile = aLevelGroup.mLevelSelectors.get(aLevelSelector).mLevelFile;
						
						LevelManager.mDifficulty = aLevelGroup.mDifficulty;
						
						mLevelInfo.Show(aLevelGroup.mLevelSelectors.get(aLevelSelector).mLevelFile);
						
						mNextState = STATE_LEVEL_INFO;
						TweenTo(mModulation, 1.0f);
						
						break;
					}
					else {
						
						/** show rate it to unlock message **/
						mState = STATE_RATE_TO_UNLOCK;
						
						break;
					}
				}
				else {
					
					/** show the locked level message **/
					mState = STATE_MESSAGE;
					
					break;
				}
			}
			
			
			break;
		case STATE_LEVEL_INFO:
			
			// Opens the leaderboard for the level and difficulty last stored in LevelManager,
			// activating and storing the flag first if needed.
			if (mOpenFeint.IsPressed(xx, yy)) {
				
				if (!mOpenFeintActivated) {
					mGame.mSystemInterface.ActivateOpenFeint();
					mOpenFeintActivated = true;
					
					Preferences pref;
					pref = Gdx.app.getPreferences("Wof");
					pref.putBoolean("OPENFEINT", mOpenFeintActivated);
					pref.flush();
					
					mGame.mSystemInterface.OFOpenLeaderBoard(LevelManager.mDifficulty, LevelManager.mLevelId);
				}
				else {
					mGame.mSystemInterface.OFOpenLeaderBoard(LevelManager.mDifficulty, LevelManager.mLevelId);
				}
			}
			
			if (mLevelInfo.mStart.IsPressed(xx, yy)) {
				
				// Setting mNextState before leaving makes the next completed fade land on the
				// level list rather than on this info panel.
				mNextState = STATE_LEVELS;
				if (mMusic != null) {
					mMusic.stop();
				}
				mGame.setScreen(ScreenManager.mLevelManager);
				
				break;
			}
			
			if (mLevelInfo.mBack.IsPressed(xx, yy)) {
				
				mNextState = STATE_LEVELS;
				TweenTo(mModulation, 1.0f);
				
				break;
			}
			
			// Help leaves this screen the same way start does, but also hides ads and rearms the
			// back-key countdown, which show() then keeps.
			if (mLevelInfo.mHelp.IsPressed(xx, yy)) {
				
				mLevelInfo.mHelp.mSelected = true;
				mNextState = STATE_HELP;
				if (mMusic != null) {
					mMusic.stop();
				}
				mKeyCounter = KEY_COUNTER;
				mGame.mSystemInterface.HideAds();
				mGame.setScreen(ScreenManager.mHelpManager);
				
				break;
			}
			
			break;
		case STATE_MESSAGE:
		
			// Dialog states switch back instantly, without the white fade.
			if (mMessage.mBack.IsPressed(xx, yy)) {
				
				mState = STATE_LEVELS;
				break;
			}
			
			break;
		case STATE_RATE_TO_UNLOCK:
			
			if (mRateToUnlock.mBack.IsPressed(xx, yy)) {
				
				mState = STATE_LEVELS;
				break;
			}
			
			if (mRateToUnlock.mUnlock.IsPressed(xx, yy)) {
				
				// Unlocking records the rating in preferences under "RATED" before returning to
				// the level list.
				mRated = true;
				
				Preferences pref;
				pref = Gdx.app.getPreferences("Wof");
				pref.putBoolean("RATED", mRated);
				pref.flush();
				
				mState = STATE_LEVELS;
				mGame.mSystemInterface.RateToUnlock();
				
				break;
			}
			
			break;
		case STATE_CREDITS:
			if (mCredits.mBack.IsPressed(xx, yy)) {
				
				mNextState = STATE_MAIN;
				TweenTo(mModulation, 1.0f);
				break;
			}
			
			break;
		case STATE_SETTINGS:
			
			// Settings controls are checked in order, and the first hit ends the case.
			if (mSettings.mBack.IsPressed(xx, yy)) {
				
				mNextState = STATE_MAIN;
				TweenTo(mModulation, 1.0f);
				break;
			}
			
			if (mSound.IsPressed(xx, yy)) {	/** SOUND **/
				
				mSound.mSelected = !mSound.mSelected;
				
				Preferences pref;
				pref = Gdx.app.getPreferences("Wof");
				pref.putBoolean("SOUND", mSound.mSelected);	/** store it for next time **/
				pref.flush();
				
				if (mSound.mSelected) {	/** SOUND ON **/
					if (mMusic != null) {
						mMusic.play();
						mMusic.setLooping(true);
						mMusic.setVolume(1.0f);
					}
				}
				else {	/** SOUND OFF **/
					if (mMusic != null) {
						mMusic.stop();					
					}
				}

				break;
			}
			
			/** change the input **/
			if (!mSettings.mSelectControlButton.IsPressed(xx, yy)) {
				// The touch reaches mInvertedAxisButton only when it missed the control selector
				// and the JOYSTIC control is selected.
				if (mSettings.mSelectControlButton.mSelection == SelectControlButton.JOYSTIC) { /** click sensors **/
					
					mSettings.mInvertedAxisButton.IsPressed(xx, yy);
				}
			}
			break;
		}
		
		// Always reports the touch as unhandled.
		return false;	
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Only the play button's highlight is cleared on release; the other buttons keep mSelected
		// until the screen is rebuilt.
		mPlay.mSelected = false;
		return false;
	}
	
	/**
	 * Starts a linear fade of mModulation from its current value to target over a duration of 300,
	 * replacing any fade already running on this screen.
	 */
	private void TweenTo(float actual, float target) {
		
		if (mTween != null) {
			mTweenManager.kill(this);	// kill previous
		}
		// TWEEN_ALPHA selects the single float exposed by getTweenValues and onTweenUpdated.
		mTween = Tween.to(this, TWEEN_ALPHA, 300, Linear.INOUT).target(target);
		mTweenManager.add(mTween.start());
	}

	/**
	 * Exposes mModulation as the one animated value, returning 1 as the count of values written.
	 */
	@Override
	public int getTweenValues(int tweenType, float[] returnValues) {
		
		switch (tweenType) {
		case TWEEN_ALPHA :
			returnValues[0] = mModulation; return 1;
		default:
			assert false;
			return 0;
		}
	}

	/**
	 * Applies each tweened value to mModulation; on reaching exactly 1.0f it starts the fade back
	 * to 0 and commits mNextState, so the new state first appears under a fully white overlay.
	 */
	@Override
	public void onTweenUpdated(int tweenType, float[] newValues) {
		
		switch (tweenType) {
			case TWEEN_ALPHA :
				mModulation = newValues[0];
				if (mModulation == 1.0f) {
					// The reverse tween is started before the state swap; TweenTo kills the
					// finished fade first, so only the fade-out keeps running.
					TweenTo(mModulation, 0.0f);
					mState = mNextState;
				}
				break;
			default:
				assert false;
				break;
		}
	}
}
