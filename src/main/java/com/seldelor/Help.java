/*
 * Runs an in-game help screen. It freezes a scene loaded from a level file and pages through
 * fourteen annotated pictures of the controls and rules. The constructor and start() prepare only
 * a loading image. Draw shows that image for two frames, runs the blocking loadHelp() on the
 * second, and then draws the page picked by mHelpStep on every later frame. touchDown moves
 * mHelpStep forward or back through the on-screen arrow buttons. Update polls the back keys to
 * return to the main screen and free everything that loadHelp() created. The sound and camera
 * systems are published through static fields of many other classes, so those classes work with
 * this screen's instances while it is active.
 */
package com.seldelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import com.badlogic.gdx.utils.SerializationException;

/**
 * Acts as its own input processor. It is registered only at the end of loadHelp(), so touch
 * handlers never run before mUISystem and the buttons exist.
 */
public class Help implements InputProcessor
{
	/**
	 * Static so that other classes can reach the UI, camera and sound systems of whichever screen
	 * set them last; loadHelp() and the constructor overwrite them for this screen.
	 */
	public static UISystem mUISystem;
	public static CameraSystem mCameraSystem;
	public static SoundSystem mSoundSystem;
	
	protected SpriteBatch mSpriteBatch;
	protected TiledBackground mTiledBackground;
	protected TiledWater mTiledWater;
	protected PhysicSystem mPhysicSystem;
	protected IslandManager mIslandManager;
	protected MyTiledMap mTiledMap;	
	/**
	 * Owned by this screen and released in Dispose(); the UI system, the plane and all static
	 * sprite initialisers below get their regions from it.
	 */
	protected TextureAtlas mTextureAtlas;
	protected World mWorld;
	/**
	 * The arrow and loading textures are loaded directly rather than from the atlas, so Dispose()
	 * releases them one by one.
	 */
	protected Texture mTextureArrow;
	protected Texture mTextureLoading;
	
	protected Sprite mLoading;
	protected Sprite mArrow;
	/**
	 * Built in loadHelp() against the physics world; Update steps it with a near-zero time so the
	 * scene stays still.
	 */
	protected Plane mPlane;
	
	/**
	 * Set to a tiny positive value once loading finishes.
	 */
	float dDt;
	/**
	 * Becomes true only once loadHelp() has created the resources, so Dispose() does nothing
	 * before that; it is cleared on the first release, so a second Dispose() call is a no-op.
	 */
	private boolean mDispose;
	/**
	 * Posed plane for most pages; its origin is its bottom-left corner, so setRotation turns it
	 * about that corner.
	 */
	protected Sprite mPlaneL2R;
	/**
	 * Alternate plane picture for the turning pages 5 and 6; page 6 mirrors it for one draw only.
	 */
	protected Sprite mPlaneTurn;
	
	protected String mLevelFile;
	protected ScreenManager mGame;

	/**
	 * World-unit size of the reserve-plane icons drawn in a row on every page.
	 */
	private final float PLANE_SPRITE_WIDTH = 3.6f;
	private final float PLANE_SPRITE_HEIGHT = 1.9f;
	protected Sprite mPlaneSprite;
	/**
	 * The level's "airplanes" value minus one, read in loadHelp(); with 3 airplanes the loop draws
	 * 2 icons, and a missing attribute gives -1, which draws none.
	 */
	protected int mAirplanesLeft;
	/**
	 * Left end of the reserve-icon row; icon i is drawn at x + 4.5 * i.
	 */
	protected Vector2 mPositionPlane;
	
	/**
	 * Draw is the only place that advances this sequence: LOADING_1, then LOADING_2 (where loading
	 * happens), then PLAYING for good.
	 */
	private final int STATE_LOADING_1 = 0;
	private final int STATE_LOADING_2 = 1;
	private final int STATE_PLAYING = 2;
	protected int mState;

	/**
	 * Page-turning buttons, placed in UI-camera coordinates; touchDown converts screen touches
	 * into the same space before testing them.
	 */
	protected MenuButton mRight;
	protected MenuButton mLeft;
	protected boolean mReady;
	
	/**
	 * Page captions. MESSAGE3 is shared by the five joystick pages (2 to 6), and each other
	 * message belongs to one page.
	 */
	public final String MESSAGE1 = "Contol the speed with\nthe throttle lever";
	public final String MESSAGE2 = "Make sure you activate\nthe brakes by landing";
	public final String MESSAGE3 = "Control the plane with\nthe on-screen joystick";
	public final String MESSAGE4 = "Bomb or Rocket Button";
	public final String MESSAGE5 = "Machine Gun Button";
	public final String MESSAGE6 = "If you run out of\nfuel or oil the motor\nturns off!";
	public final String MESSAGE7 = "If your plane gets\ndamaged it will leak oil\n The more hits you receive\nthe faster the plane\nloses oil!";
	public final String MESSAGE8 = "You can return to your\nbase to get your plane\nrepaired and reload fuel\noil and bombs";
	public final String MESSAGE9 = "After been destroyed\n can be repaired by\nenemy soldiers";
	public final String MESSAGE10 = "Can only be destroyed\nby rockets";
	/**
	 * Current help page, always kept in 0..13 by the wrap-around logic in touchDown.
	 */
	private int mHelpStep;
	
	/**
	 * Builds only the loading stage. The level, textures and physics are created later by Draw
	 * through loadHelp().
	 */
	public Help(ScreenManager game)
	{
		mGame = game;
		mCameraSystem = new CameraSystem(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Level.mCameraSystem = mCameraSystem;
		start();
	}
	
	/**
	 * Loads just the loading image, so that something can be drawn before the expensive loadHelp()
	 * runs; it also replaces the camera system and republishes it to Level.
	 */
	private void start()
	{
		Gdx.gl.glClearColor(0, 0, 0, 1);
		mSpriteBatch = new SpriteBatch();
		mCameraSystem = new CameraSystem(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Level.mCameraSystem = mCameraSystem;
		
		Texture tex = new Texture(Gdx.files.internal("texture/loading.png"));
		tex.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		mTextureLoading = tex;
		mLoading = new Sprite(tex);
		// Size in world units of the main camera; Draw centres it horizontally on the camera, with
		// its bottom edge at the camera's centre height.
		mLoading.setSize(3.0f, 1.5f);
		
		// The first Draw call will only show the loading image.
		mState = STATE_LOADING_1;
	}
	
	/**
	 * Builds the whole frozen scene from a single level file. Order matters: the physics world
	 * comes before the map, islands and bodies that are added to it; the atlas comes before the UI
	 * system and the sprite initialisers; the plane comes before the camera hookup and the
	 * IslandManager that receives it.
	 */
	private void loadHelp()
	{
		// Set first, so that Dispose() will release everything created below.
		mDispose = true;
		
		mGame.mSystemInterface.HideAds();
		
		mPhysicSystem = new PhysicSystem();
		mWorld = mPhysicSystem.mWorld;
		
		mSoundSystem = new SoundSystem();
		Level.mSoundSystem = mSoundSystem;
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
				
		// The help scene always comes from the same level file, with normal difficulty.
		XmlReader reader = new XmlReader();
		XmlReader.Element xmlLevel = null;
		try {
			xmlLevel = reader.parse(Gdx.files.internal("levels/level7.xml"));
		} catch (SerializationException e) {
			e.printStackTrace();
		}
		float x, y;
		
		//Airplanes
		Array<XmlReader.Element> cslevel = xmlLevel.getChildrenByName("level");
		// Only the first <level> element is read, and the reserve count is one less than the
		// level's airplanes.
		mAirplanesLeft =  cslevel.get(0).getInt("airplanes", 0) - 1;
		x =  cslevel.get(0).getFloat("xStart", 0);
		y =  cslevel.get(0).getFloat("yStart", 0);
		
		mPositionPlane = new Vector2(x, y);
		
		//Background
		mTiledBackground = new TiledBackground("packBackgroundTiles");
		
		//Map
		mTiledMap = new MyTiledMap(xmlLevel, mWorld);
		
		//Texture atlas
		cslevel = xmlLevel.getChildrenByName("textureatlas");
		String file = cslevel.get(0).get("file", "");
		
		// The atlas file is named by the level's <textureatlas> element and resolved under
		// texture/.
		mTextureAtlas = new TextureAtlas(Gdx.files.internal("texture/"+file));
		// The UI system is sized from the screen in pixels and shares this atlas; its camera is
		// the one the page overlays and the button hit tests use.
		mUISystem = new UISystem(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), mTextureAtlas, mGame);
		

		// Icon used for the row of reserve planes.
		mPlaneSprite = mTextureAtlas.createSprite("planerotbase2");
		mPlaneSprite.setSize(PLANE_SPRITE_WIDTH, PLANE_SPRITE_HEIGHT);
		
		//Initialise sprite manager
		FiringGround.IniSprite(mTextureAtlas);
		// These static sprite setups run before the Plane and IslandManager below are built from
		// the same atlas.
		Plane.IniSprite(mTextureAtlas);
		Bomb.InitBomb(mTextureAtlas);
		Explosion.IniSprite(mTextureAtlas);
		Smoke.IniSprite(mTextureAtlas);
		Rocket.InitRocket(mTextureAtlas);
		WaterExplosion.IniSprite(mTextureAtlas);
		AntiAirEnemyDefence.IniSprite(mTextureAtlas);
		AircraftStateLandingEnemy.IniSprite(mTextureAtlas);
		
		//Plane
		cslevel = xmlLevel.getChildrenByName("plane");
		float xStart =  cslevel.get(0).getFloat("xStart", 0);
		float yStart =  cslevel.get(0).getFloat("yStart", 0);
		Vector2 startPosition = new Vector2(xStart, yStart);
		// The start point comes from the <plane> element, not from the level's xStart/yStart,
		// which only place the reserve icons.
		mPlane = new Plane(mUISystem, mTextureAtlas, mWorld, startPosition, Level.DIFFICULTY_NORMAL, mGame);
		// The camera is linked to the plane, but Draw places the camera at a fixed point on every
		// page.
		mCameraSystem.SetPlane(mPlane);
	
		// The water takes the main camera and the physics world at build time.
		mTiledWater = new TiledWater(mTextureAtlas, mCameraSystem.mCamera, mWorld);
		
		mIslandManager = new IslandManager(xmlLevel, mWorld,mPlane, mTextureAtlas, Level.DIFFICULTY_NORMAL);
		LevelBodiesLoader.LoadBodies(xmlLevel, mWorld);
		
		Texture tex = new Texture(Gdx.files.internal("texture/arrow.png"));
		tex.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		mTextureArrow = tex;
		mArrow = new Sprite(tex);
		mArrow.setSize(3, 1.5f);
		// The origin sits at the middle of the left edge, so setPosition marks that point and
		// setRotation turns the arrow about it.
		mArrow.setOrigin(0.0f, mArrow.getHeight()/2);
	

		mPlaneL2R = mTextureAtlas.createSprite("plane");
		mPlaneL2R.flip(false, false);
		mPlaneL2R.setSize(3.2f, 2.15f);
		// A bottom-left origin means the rotation on each page tilts the plane about its
		// lower-left corner.
		mPlaneL2R.setOrigin(0.0f, 0.0f);
		
		mPlaneTurn = mTextureAtlas.createSprite("eplanerot3");
		mPlaneTurn.flip(false, false);
		mPlaneTurn.setSize(3.2f, 2.15f);
		mPlaneTurn.setOrigin(0.0f, 0.0f);
		
		// The buttons sit at plus and minus 20% of the UI viewport width, at y = -4, with a size
		// of 1.3 by 1.3 in UI units.
		mRight = new MenuButton( mUISystem.mCamera.viewportWidth * 0.2f,  -4.0f , "right" , "right", mUISystem.mTextureAtlas, 1.3f, 1.3f);
		mLeft = new MenuButton(  -mUISystem.mCamera.viewportWidth * 0.2f,  -4.0f , "left" , "left", mUISystem.mTextureAtlas, 1.3f, 1.3f);
				
		// Registered last, so that touchDown can rely on mUISystem, mRight and mLeft existing.
		Gdx.input.setInputProcessor(this);
		
		// mUISystem.mState is set to UISystem.STATE_GAME here and again every frame in Draw.
		mUISystem.mState = UISystem.STATE_GAME;
		
		// Sound is disabled for the whole help screen.
		mSoundSystem.mSoundEnable = false;
		
		// Paging always starts at the speed page.
		mHelpStep = 0;
	}
	
	/**
	 * Called once per frame. During loading it shows the loading image; once loading is done it
	 * redraws the full scene for the current page, then the UI, then the page's arrows and
	 * caption, and finally the two paging buttons.
	 */
	public void Draw() 
	{
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		OrthographicCamera cam = mCameraSystem.mCamera;
		
		switch(mState)
		{
			case STATE_LOADING_1:
				mSpriteBatch.setProjectionMatrix(cam.combined);
				mSpriteBatch.begin();
					// Centred horizontally on the camera, with its bottom edge at the camera's
					// centre height.
					mLoading.setPosition(cam.position.x - mLoading.getWidth()/2, cam.position.y);
					mLoading.draw(mSpriteBatch);
				mSpriteBatch.end();	
				mSpriteBatch.flush();
				// Only a drawn frame happens in this state, so the loading image has been
				// presented once before the next frame blocks inside loadHelp().
				mState = STATE_LOADING_2;
				break;
						
			case STATE_LOADING_2:
				mSpriteBatch.setProjectionMatrix(cam.combined);
				mSpriteBatch.begin();
					mLoading.setPosition(cam.position.x - mLoading.getWidth()/2, cam.position.y);
					mLoading.draw(mSpriteBatch);
				mSpriteBatch.end();	
				mSpriteBatch.flush();
				// This blocks until the scene is built; the loading image drawn just above is what
				// stays on screen meanwhile.
				loadHelp();
				mState = STATE_PLAYING;
				dDt = 0.0000001f;

				break;
							
			case STATE_PLAYING:
				
				// Forced every frame, so the UI always draws the on-screen joystick that the
				// joystick pages point at.
				mUISystem.mControlSettings = SelectControlButton.JOYSTIC;
				
				// The cases differ only in camera x, plane pose, power-bar press point, joystick
				// offset, arrow placement and caption. Except in cases 12 and 13, the arrows and
				// text in each case are drawn with whatever projection mUISystem.draw leaves on
				// the batch.
				switch(mHelpStep)
				{
				case 0:	//speed
					// The camera is fixed, not following the plane; with y = 7 the zoom works out
					// to 7 / 5 = 1.4.
					cam.position.set(558.0f, 7.0f, 0.0f); 
					cam.zoom = cam.position.y/5;
					
					cam.update();
					mSpriteBatch.setProjectionMatrix(cam.combined);	

					mTiledBackground.Draw(mSpriteBatch, cam);
					mTiledMap.draw(cam);

					mSpriteBatch.begin();
					{
						// With mAirplanesLeft = 2 this draws icons at x and x + 4.5.
						for(int i=0; i<mAirplanesLeft; i++)
						{
							mPlaneSprite.setPosition(mPositionPlane.x +i*4.5f, mPositionPlane.y);
							mPlaneSprite.draw(mSpriteBatch);
						}
					}
						
					//Bodies
					mIslandManager.Draw(mSpriteBatch);
	
					mTiledWater.Draw(mSpriteBatch, cam);
					
					// The plane is placed just above the camera centre and tilted 20 degrees about
					// its bottom-left corner.
					mPlaneL2R.setPosition(558.0f, 7.5f);
					mPlaneL2R.setRotation(20.0f);
					mPlaneL2R.draw(mSpriteBatch);
					
					mSpriteBatch.end();
					
					mUISystem.mState = UISystem.STATE_GAME;
					mUISystem.mStateInfo = UISystem.STATE_BOMB;
					// A press at (-7.1, 3.746) is sent to the power bar every frame in place of
					// real input, so the lever appears in the same spot on each draw.
					mUISystem.mPowerBar.IsPressed(-7.1f, 3.0f + 0.746f);
					mUISystem.draw(mSpriteBatch);
					// These offsets are written after mUISystem.draw, so a new joystick offset
					// first shows on the following frame; resetting to 0 here keeps the knob
					// centred.
					mUISystem.mVirtualDPad.mPosition.y = 0.0f;
					mUISystem.mVirtualDPad.mPosition.x = 0.0f;
					
					
					
					//********************************************* Arrow
					mSpriteBatch.begin();
					{
						// Placed 4 units to the right of the power bar's initial x, at the height
						// of the lever press above, and turned 180 degrees about its tail point.
						mArrow.setPosition( mUISystem.mPowerBar.mIniPosition.x + 4.0f, 3.0f);
						mArrow.setRotation(180.0f);
						mArrow.draw(mSpriteBatch);
						
						// Fractional positions are kept and the font is scaled to 0.016 because
						// the coordinates are small world units. Setting all of this before each
						// caption keeps the look the same no matter what the UI draw left on the
						// shared font.
						mUISystem.mFontUI.setUseIntegerPositions(false);
						mUISystem.mFontUI.getData().setScale(0.016f);
						mUISystem.mFontUI.setColor(1.0f, 1.0f, 1.0f, 1.0f);
						// Width 0 with Align.center centres each line on x = 0.
						mUISystem.mFontUI.draw(mSpriteBatch, MESSAGE1,  0.0f, 4.5f, 0.0f, Align.center, false);
					}
					mSpriteBatch.end();
					//*************************************************
					
					break;
				
				// Same scene as page 0, but the power bar is pressed lower (y = 1.7) and the arrow
				// and caption move down to match.
				case 1: //landing	
					
					cam.position.set(558.0f, 7.0f, 0.0f); 
					cam.zoom = cam.position.y/5;
					
					cam.update();
					mSpriteBatch.setProjectionMatrix(cam.combined);	

					mTiledBackground.Draw(mSpriteBatch, cam);
					mTiledMap.draw(cam);

					mSpriteBatch.begin();
					{
						for(int i=0; i<mAirplanesLeft; i++)
						{
							mPlaneSprite.setPosition(mPositionPlane.x +i*4.5f, mPositionPlane.y);
							mPlaneSprite.draw(mSpriteBatch);
						}
					}
						
					//Bodies
					mIslandManager.Draw(mSpriteBatch);
	
					mTiledWater.Draw(mSpriteBatch, cam);
					
					mPlaneL2R.setPosition(558.0f, 7.5f);
					mPlaneL2R.setRotation(20.0f);
					mPlaneL2R.draw(mSpriteBatch);
					
					mSpriteBatch.end();
					
					mUISystem.mState = UISystem.STATE_GAME;
					mUISystem.mStateInfo = UISystem.STATE_BOMB;
					// The press point differs from the other pages only here.
					mUISystem.mPowerBar.IsPressed(-7.1f, 1.7f);
					mUISystem.draw(mSpriteBatch);
					mUISystem.mVirtualDPad.mPosition.y = 0.0f;
					mUISystem.mVirtualDPad.mPosition.x = 0.0f;
					

					
					//********************************************* Arrow
					mSpriteBatch.begin();
					{
						mArrow.setPosition( mUISystem.mPowerBar.mIniPosition.x + 4.0f, 1.0f);
						mArrow.setRotation(180.0f);
						mArrow.draw(mSpriteBatch);
						
						mUISystem.mFontUI.setUseIntegerPositions(false);
						mUISystem.mFontUI.getData().setScale(0.016f);
						mUISystem.mFontUI.setColor(1.0f, 1.0f, 1.0f, 1.0f);
						mUISystem.mFontUI.draw(mSpriteBatch, MESSAGE2,  0.0f, 3.5f, 0.0f, Align.center, false);
					}
					mSpriteBatch.end();
					//*************************************************
					
					break;
				// Same scene, with the arrow pointing at the joystick on the left side instead of
				// the lever.
				case 2:	//Joystick
					
					cam.position.set(558.0f, 7.0f, 0.0f); 
					cam.zoom = cam.position.y/5;
					
					cam.update();
					mSpriteBatch.setProjectionMatrix(cam.combined);	

					mTiledBackground.Draw(mSpriteBatch, cam);
					mTiledMap.draw(cam);

					mSpriteBatch.begin();
					{
						for(int i=0; i<mAirplanesLeft; i++)
						{
							mPlaneSprite.setPosition(mPositionPlane.x +i*4.5f, mPositionPlane.y);
							mPlaneSprite.draw(mSpriteBatch);
						}
					}
						
					//Bodies
					mIslandManager.Draw(mSpriteBatch);
	
					mTiledWater.Draw(mSpriteBatch, cam);
					
					mPlaneL2R.setPosition(558.0f, 7.5f);
					mPlaneL2R.setRotation(20.0f);
					mPlaneL2R.draw(mSpriteBatch);
					
					mSpriteBatch.end();
					
					mUISystem.mState = UISystem.STATE_GAME;
					mUISystem.mStateInfo = UISystem.STATE_BOMB;
					mUISystem.mPowerBar.IsPressed(-7.1f, 3.0f + 0.746f);
					mUISystem.draw(mSpriteBatch);
					mUISystem.mVirtualDPad.mPosition.y = 0.0f;
					mUISystem.mVirtualDPad.mPosition.x = 0.0f;
					
					
					
					//********************************************* Arrow
					mSpriteBatch.begin();
					{
						// The arrow sits at a fixed UI position, because the joystick offset is
						// zero on this page.
						mArrow.setPosition( -2.6f, -1.5f);
						mArrow.setRotation(180.0f);
						mArrow.draw(mSpriteBatch);
						
						mUISystem.mFontUI.setUseIntegerPositions(false);
						mUISystem.mFontUI.getData().setScale(0.016f);
						mUISystem.mFontUI.setColor(1.0f, 1.0f, 1.0f, 1.0f);
						mUISystem.mFontUI.draw(mSpriteBatch, MESSAGE3,  0.0f, 4.5f, 0.0f, Align.center, false);
					}
					mSpriteBatch.end();
					//*************************************************
					
					break;
				// The joystick knob is pushed down 1.75 units, and a second, rotated arrow marks
				// the direction.
				case 3:	//Joystick down
					
					cam.position.set(558.0f, 7.0f, 0.0f); 
					cam.zoom = cam.position.y/5;
					
					cam.update();
					mSpriteBatch.setProjectionMatrix(cam.combined);	

					mTiledBackground.Draw(mSpriteBatch, cam);
					mTiledMap.draw(cam);

					mSpriteBatch.begin();
					{
						for(int i=0; i<mAirplanesLeft; i++)
						{
							mPlaneSprite.setPosition(mPositionPlane.x +i*4.5f, mPositionPlane.y);
							mPlaneSprite.draw(mSpriteBatch);
						}
					}
						
					//Bodies
					mIslandManager.Draw(mSpriteBatch);
	
					mTiledWater.Draw(mSpriteBatch, cam);
					
					mPlaneL2R.setPosition(558.0f, 7.5f);
					mPlaneL2R.setRotation(20.0f);
					mPlaneL2R.draw(mSpriteBatch);
					
					mSpriteBatch.end();
					
					mUISystem.mState = UISystem.STATE_GAME;
					mUISystem.mStateInfo = UISystem.STATE_BOMB;
					mUISystem.mPowerBar.IsPressed(-7.1f, 3.0f + 0.746f);
					mUISystem.draw(mSpriteBatch);
					// A negative y pushes the knob down; it appears moved from the next frame on.
					mUISystem.mVirtualDPad.mPosition.y = -1.75f;
					mUISystem.mVirtualDPad.mPosition.x = 0.0f;
					
					
					
					//********************************************* Arrow
					mSpriteBatch.begin();
					{
						mArrow.setPosition( -2.6f, -3.5f);
						mArrow.setRotation(180.0f);
						mArrow.draw(mSpriteBatch);
						
						// Turning the arrow 90 degrees about its tail makes it mark the push
						// direction next to the joystick.
						mArrow.setPosition( 2.6f, -0.5f);
						mArrow.setRotation(90.0f);
						mArrow.draw(mSpriteBatch);
						
						mUISystem.mFontUI.setUseIntegerPositions(false);
						mUISystem.mFontUI.getData().setScale(0.016f);
						mUISystem.mFontUI.setColor(1.0f, 1.0f, 1.0f, 1.0f);
						mUISystem.mFontUI.draw(mSpriteBatch, MESSAGE3,  0.0f, 4.5f, 0.0f, Align.center, false);
					}
					mSpriteBatch.end();
					//*************************************************
					
					break;
				// Mirrors page 3: the knob goes up, and the plane is posed nose-up at -20 degrees,
				// one unit further left.
				case 4:	//Joystick up
					
					cam.position.set(558.0f, 7.0f, 0.0f); 
					cam.zoom = cam.position.y/5;
					
					cam.update();
					mSpriteBatch.setProjectionMatrix(cam.combined);	

					mTiledBackground.Draw(mSpriteBatch, cam);
					mTiledMap.draw(cam);

					mSpriteBatch.begin();
					{
						for(int i=0; i<mAirplanesLeft; i++)
						{
							mPlaneSprite.setPosition(mPositionPlane.x +i*4.5f, mPositionPlane.y);
							mPlaneSprite.draw(mSpriteBatch);
						}
					}
						
					//Bodies
					mIslandManager.Draw(mSpriteBatch);
	
					mTiledWater.Draw(mSpriteBatch, cam);
					
					// The x of 557 instead of 558 offsets the plane one unit to the left for the
					// -20 degree pose.
					mPlaneL2R.setPosition(557.0f, 7.5f);
					mPlaneL2R.setRotation(-20.0f);
					mPlaneL2R.draw(mSpriteBatch);
					
					mSpriteBatch.end();
					
					mUISystem.mState = UISystem.STATE_GAME;
					mUISystem.mStateInfo = UISystem.STATE_BOMB;
					mUISystem.mPowerBar.IsPressed(-7.1f, 3.0f + 0.746f);
					mUISystem.draw(mSpriteBatch);
					// A positive y pushes the knob up 1.75 units.
					mUISystem.mVirtualDPad.mPosition.y = 1.75f;
					mUISystem.mVirtualDPad.mPosition.x = 0.0f;
					
					
					
					//********************************************* Arrow
					mSpriteBatch.begin();
					{
						mArrow.setPosition( -2.6f, 0.5f);
						mArrow.setRotation(180.0f);
						mArrow.draw(mSpriteBatch);
						
						mArrow.setPosition( 2.6f, 1.5f);
						mArrow.setRotation(-90.0f);
						mArrow.draw(mSpriteBatch);
						
						mUISystem.mFontUI.setUseIntegerPositions(false);
						mUISystem.mFontUI.getData().setScale(0.016f);
						mUISystem.mFontUI.setColor(1.0f, 1.0f, 1.0f, 1.0f);
						mUISystem.mFontUI.draw(mSpriteBatch, MESSAGE3,  0.0f, 4.5f, 0.0f, Align.center, false);
					}
					mSpriteBatch.end();
					//*************************************************
					
					break;
				
				// Left push: the knob goes left 1.75 units, and the turning sprite replaces the
				// level-flight plane.
				case 5:	//Joystick left
					
					cam.position.set(558.0f, 7.0f, 0.0f); 
					cam.zoom = cam.position.y/5;
					
					cam.update();
					mSpriteBatch.setProjectionMatrix(cam.combined);	

					mTiledBackground.Draw(mSpriteBatch, cam);
					mTiledMap.draw(cam);

					mSpriteBatch.begin();
					{
						for(int i=0; i<mAirplanesLeft; i++)
						{
							mPlaneSprite.setPosition(mPositionPlane.x +i*4.5f, mPositionPlane.y);
							mPlaneSprite.draw(mSpriteBatch);
						}
					}
						
					//Bodies
					mIslandManager.Draw(mSpriteBatch);
	
					mTiledWater.Draw(mSpriteBatch, cam);
					
					mPlaneTurn.setPosition(558.0f, 7.5f);
					mPlaneTurn.setRotation(20.0f);
					mPlaneTurn.draw(mSpriteBatch);
					
					mSpriteBatch.end();
					
					mUISystem.mState = UISystem.STATE_GAME;
					mUISystem.mStateInfo = UISystem.STATE_BOMB;
					mUISystem.mPowerBar.IsPressed(-7.1f, 3.0f + 0.746f);
					mUISystem.draw(mSpriteBatch);
					mUISystem.mVirtualDPad.mPosition.y = 0.0f;
					// A negative x pushes the knob to the left.
					mUISystem.mVirtualDPad.mPosition.x = -1.75f;
					
					
					
					//********************************************* Arrow
					mSpriteBatch.begin();
					{
						mArrow.setPosition( -4.5f, -1.5f);
						mArrow.setRotation(180.0f);
						mArrow.draw(mSpriteBatch);
						
						// The second arrow is raised 0.9 above the first and points the same way.
						mArrow.setPosition( 2.0f, -1.5f + 0.9f);
						mArrow.setRotation(180.0f);
						mArrow.draw(mSpriteBatch);
						
						mUISystem.mFontUI.setUseIntegerPositions(false);
						mUISystem.mFontUI.getData().setScale(0.016f);
						mUISystem.mFontUI.setColor(1.0f, 1.0f, 1.0f, 1.0f);
						mUISystem.mFontUI.draw(mSpriteBatch, MESSAGE3,  0.0f, 4.5f, 0.0f, Align.center, false);
					}
					mSpriteBatch.end();
					//*************************************************
					
					break;
				// Right push: the turning sprite is drawn mirrored and one unit higher, and the
				// knob goes right 1.75 units.
				case 6:	//Joystick right
					
					cam.position.set(558.0f, 7.0f, 0.0f); 
					cam.zoom = cam.position.y/5;
					
					cam.update();
					mSpriteBatch.setProjectionMatrix(cam.combined);	

					mTiledBackground.Draw(mSpriteBatch, cam);
					mTiledMap.draw(cam);

					mSpriteBatch.begin();
					{
						for(int i=0; i<mAirplanesLeft; i++)
						{
							mPlaneSprite.setPosition(mPositionPlane.x +i*4.5f, mPositionPlane.y);
							mPlaneSprite.draw(mSpriteBatch);
						}
					}
						
					//Bodies
					mIslandManager.Draw(mSpriteBatch);
	
					mTiledWater.Draw(mSpriteBatch, cam);
					

					mPlaneTurn.setPosition(558.0f, 8.5f);
					mPlaneTurn.setRotation(-20.0f);
					// flip toggles the mirror state, so the second flip below undoes this one and
					// page 5 still gets an unmirrored sprite.
					mPlaneTurn.flip(true, false);
					mPlaneTurn.draw(mSpriteBatch);
					// Restores the sprite's orientation right after drawing.
					mPlaneTurn.flip(true, false);
					mSpriteBatch.end();
					
					mUISystem.mState = UISystem.STATE_GAME;
					mUISystem.mStateInfo = UISystem.STATE_BOMB;
					mUISystem.mPowerBar.IsPressed(-7.1f, 3.0f + 0.746f);
					mUISystem.draw(mSpriteBatch);
					mUISystem.mVirtualDPad.mPosition.y = 0.0f;
					mUISystem.mVirtualDPad.mPosition.x = 1.75f;
					
					
					
					//********************************************* Arrow
					mSpriteBatch.begin();
					{
						mArrow.setPosition( -1.7f, -1.5f);
						mArrow.setRotation(180.0f);
						mArrow.draw(mSpriteBatch);
						
						mArrow.setPosition( 0.0f,  -1.5f + 0.9f);
						// A rotation of 0 turns this arrow the opposite way from the 180-degree
						// arrow above it.
						mArrow.setRotation(0.0f);
						mArrow.draw(mSpriteBatch);
						
						mUISystem.mFontUI.setUseIntegerPositions(false);
						mUISystem.mFontUI.getData().setScale(0.016f);
						mUISystem.mFontUI.setColor(1.0f, 1.0f, 1.0f, 1.0f);
						mUISystem.mFontUI.draw(mSpriteBatch, MESSAGE3,  0.0f, 4.5f, 0.0f, Align.center, false);
					}
					mSpriteBatch.end();
					//*************************************************
					break;
				// Points at the bomb or rocket button, with the caption placed low on the screen
				// at y = -1.
				case 7:	//Bombs or rockets
				
					cam.position.set(558.0f, 7.0f, 0.0f); 
					cam.zoom = cam.position.y/5;
					
					cam.update();
					mSpriteBatch.setProjectionMatrix(cam.combined);	

					mTiledBackground.Draw(mSpriteBatch, cam);
					mTiledMap.draw(cam);

					mSpriteBatch.begin();
					{
						for(int i=0; i<mAirplanesLeft; i++)
						{
							mPlaneSprite.setPosition(mPositionPlane.x +i*4.5f, mPositionPlane.y);
							mPlaneSprite.draw(mSpriteBatch);
						}
					}
						
					//Bodies
					mIslandManager.Draw(mSpriteBatch);
	
					mTiledWater.Draw(mSpriteBatch, cam);
					
					mPlaneL2R.setPosition(558.0f, 7.5f);
					mPlaneL2R.setRotation(20.0f);
					mPlaneL2R.draw(mSpriteBatch);
					
					mSpriteBatch.end();
					
					mUISystem.mState = UISystem.STATE_GAME;
					mUISystem.mStateInfo = UISystem.STATE_BOMB;
					mUISystem.mPowerBar.IsPressed(-7.1f, 3.0f + 0.746f);
					mUISystem.draw(mSpriteBatch);
					mUISystem.mVirtualDPad.mPosition.y = 0.0f;
					mUISystem.mVirtualDPad.mPosition.x = 0.0f;
					
					
					
					//********************************************* Arrow
					mSpriteBatch.begin();
					{
						// The arrow is tilted 20 degrees toward the weapon button.
						mArrow.setPosition(2.7f, -1.7f);
						mArrow.setRotation(20.0f);
						mArrow.draw(mSpriteBatch);

						
						mUISystem.mFontUI.setUseIntegerPositions(false);
						mUISystem.mFontUI.getData().setScale(0.016f);
						mUISystem.mFontUI.setColor(1.0f, 1.0f, 1.0f, 1.0f);
						mUISystem.mFontUI.draw(mSpriteBatch, MESSAGE4,  0.0f, -1.0f, 0.0f, Align.center, false);
					}
					mSpriteBatch.end();
					//*************************************************
					break;
				// Points at the machine-gun button; the plane flies level here and on all later
				// pages.
				case 8:	//Machine Gun
					
					cam.position.set(558.0f, 7.0f, 0.0f); 
					cam.zoom = cam.position.y/5;
					
					cam.update();
					mSpriteBatch.setProjectionMatrix(cam.combined);	

					mTiledBackground.Draw(mSpriteBatch, cam);
					mTiledMap.draw(cam);

					mSpriteBatch.begin();
					{
						for(int i=0; i<mAirplanesLeft; i++)
						{
							mPlaneSprite.setPosition(mPositionPlane.x +i*4.5f, mPositionPlane.y);
							mPlaneSprite.draw(mSpriteBatch);
						}
					}
						
					//Bodies
					mIslandManager.Draw(mSpriteBatch);
	
					mTiledWater.Draw(mSpriteBatch, cam);
					
					mPlaneL2R.setPosition(557.0f, 7.5f);
					mPlaneL2R.setRotation(0.0f);
					mPlaneL2R.draw(mSpriteBatch);
					
					mSpriteBatch.end();
					
					mUISystem.mState = UISystem.STATE_GAME;
					mUISystem.mStateInfo = UISystem.STATE_BOMB;
					mUISystem.mPowerBar.IsPressed(-7.1f, 3.0f + 0.746f);
					mUISystem.draw(mSpriteBatch);
					mUISystem.mVirtualDPad.mPosition.y = 0.0f;
					mUISystem.mVirtualDPad.mPosition.x = 0.0f;
					
					
					
					//********************************************* Arrow
					mSpriteBatch.begin();
					{
						// A -20 degree tilt aims the arrow down toward the gun button.
						mArrow.setPosition(3.2f, 2.2f);
						mArrow.setRotation(-20.0f);
						mArrow.draw(mSpriteBatch);

						
						mUISystem.mFontUI.setUseIntegerPositions(false);
						mUISystem.mFontUI.getData().setScale(0.016f);
						mUISystem.mFontUI.setColor(1.0f, 1.0f, 1.0f, 1.0f);
						mUISystem.mFontUI.draw(mSpriteBatch, MESSAGE5,  0.0f, 3.0f, 0.0f, Align.center, false);
					}
					mSpriteBatch.end();
					//*************************************************
					break;
				// Two arrows at the same x, 1.5 units apart, mark the two gauges described in
				// MESSAGE6.
				case 9:	//Oil and clock
					
					cam.position.set(558.0f, 7.0f, 0.0f); 
					cam.zoom = cam.position.y/5;
					
					cam.update();
					mSpriteBatch.setProjectionMatrix(cam.combined);	

					mTiledBackground.Draw(mSpriteBatch, cam);
					mTiledMap.draw(cam);

					mSpriteBatch.begin();
					{
						for(int i=0; i<mAirplanesLeft; i++)
						{
							mPlaneSprite.setPosition(mPositionPlane.x +i*4.5f, mPositionPlane.y);
							mPlaneSprite.draw(mSpriteBatch);
						}
					}
						
					//Bodies
					mIslandManager.Draw(mSpriteBatch);
	
					mTiledWater.Draw(mSpriteBatch, cam);
					
					mPlaneL2R.setPosition(557.0f, 7.5f);
					mPlaneL2R.setRotation(0.0f);
					mPlaneL2R.draw(mSpriteBatch);
					
					mSpriteBatch.end();
					
					mUISystem.mState = UISystem.STATE_GAME;
					mUISystem.mStateInfo = UISystem.STATE_BOMB;
					mUISystem.mPowerBar.IsPressed(-7.1f, 3.0f + 0.746f);
					mUISystem.draw(mSpriteBatch);
					mUISystem.mVirtualDPad.mPosition.y = 0.0f;
					mUISystem.mVirtualDPad.mPosition.x = 0.0f;
					
					
					
					//********************************************* Arrow
					mSpriteBatch.begin();
					{
						mArrow.setPosition(-2.0f, 1.5f);
						mArrow.setRotation(180.0f);
						mArrow.draw(mSpriteBatch);
						
						mArrow.setPosition(-2.0f, 3.0f);
						mArrow.setRotation(180.0f);
						mArrow.draw(mSpriteBatch);
						
						mUISystem.mFontUI.setUseIntegerPositions(false);
						mUISystem.mFontUI.getData().setScale(0.016f);
						mUISystem.mFontUI.setColor(1.0f, 1.0f, 1.0f, 1.0f);
						// Four caption lines start at y = 4 so they stay above the arrows.
						mUISystem.mFontUI.draw(mSpriteBatch, MESSAGE6,  0.0f, 4.0f, 0.0f, Align.center, false);
					}
					mSpriteBatch.end();
					//*************************************************
					
					break;
				// One arrow points at the upper gauge, and the long five-line caption starts high
				// at y = 5.
				case 10:	//Damage to plane	
					
					cam.position.set(558.0f, 7.0f, 0.0f); 
					cam.zoom = cam.position.y/5;
					
					cam.update();
					mSpriteBatch.setProjectionMatrix(cam.combined);	

					mTiledBackground.Draw(mSpriteBatch, cam);
					mTiledMap.draw(cam);

					mSpriteBatch.begin();
					{
						for(int i=0; i<mAirplanesLeft; i++)
						{
							mPlaneSprite.setPosition(mPositionPlane.x +i*4.5f, mPositionPlane.y);
							mPlaneSprite.draw(mSpriteBatch);
						}
					}
						
					//Bodies
					mIslandManager.Draw(mSpriteBatch);
	
					mTiledWater.Draw(mSpriteBatch, cam);
					
					mPlaneL2R.setPosition(557.0f, 7.5f);
					mPlaneL2R.setRotation(0.0f);
					mPlaneL2R.draw(mSpriteBatch);
					
					mSpriteBatch.end();
					
					mUISystem.mState = UISystem.STATE_GAME;
					mUISystem.mStateInfo = UISystem.STATE_BOMB;
					mUISystem.mPowerBar.IsPressed(-7.1f, 3.0f + 0.746f);
					mUISystem.draw(mSpriteBatch);
					mUISystem.mVirtualDPad.mPosition.y = 0.0f;
					mUISystem.mVirtualDPad.mPosition.x = 0.0f;
					
					
					
					//********************************************* Arrow
					mSpriteBatch.begin();
					{
						mArrow.setPosition(-2.0f, 1.5f);
						mArrow.setRotation(180.0f);
						mArrow.draw(mSpriteBatch);
						
						mUISystem.mFontUI.setUseIntegerPositions(false);
						mUISystem.mFontUI.getData().setScale(0.016f);
						mUISystem.mFontUI.setColor(1.0f, 1.0f, 1.0f, 1.0f);
						mUISystem.mFontUI.draw(mSpriteBatch, MESSAGE7,  0.0f, 5.0f, 0.0f, Align.center, false);
					}
					mSpriteBatch.end();
					//*************************************************
					
					break;
				
				// A text-only page, with no arrow.
				case 11:	//Repair	
					
					cam.position.set(558.0f, 7.0f, 0.0f); 
					cam.zoom = cam.position.y/5;
					
					cam.update();
					mSpriteBatch.setProjectionMatrix(cam.combined);	

					mTiledBackground.Draw(mSpriteBatch, cam);
					mTiledMap.draw(cam);

					mSpriteBatch.begin();
					{
						for(int i=0; i<mAirplanesLeft; i++)
						{
							mPlaneSprite.setPosition(mPositionPlane.x +i*4.5f, mPositionPlane.y);
							mPlaneSprite.draw(mSpriteBatch);
						}
					}
						
					//Bodies
					mIslandManager.Draw(mSpriteBatch);
	
					mTiledWater.Draw(mSpriteBatch, cam);
					
					mPlaneL2R.setPosition(557.0f, 7.5f);
					mPlaneL2R.setRotation(0.0f);
					mPlaneL2R.draw(mSpriteBatch);
					
					mSpriteBatch.end();
					
					mUISystem.mState = UISystem.STATE_GAME;
					mUISystem.mStateInfo = UISystem.STATE_BOMB;
					mUISystem.mPowerBar.IsPressed(-7.1f, 3.0f + 0.746f);
					mUISystem.draw(mSpriteBatch);
					mUISystem.mVirtualDPad.mPosition.y = 0.0f;
					mUISystem.mVirtualDPad.mPosition.x = 0.0f;
					
					
					
					//********************************************* Text
					mSpriteBatch.begin();
					{
						
						mUISystem.mFontUI.setUseIntegerPositions(false);
						mUISystem.mFontUI.getData().setScale(0.016f);
						mUISystem.mFontUI.setColor(1.0f, 1.0f, 1.0f, 1.0f);
						mUISystem.mFontUI.draw(mSpriteBatch, MESSAGE8,  0.0f, 5.0f, 0.0f, Align.center, false);
					}
					mSpriteBatch.end();
					//*************************************************
					
					break;
				// The camera moves to x = 147 to frame an enemy. The UI is not drawn on this page,
				// so the overlay sets the UI camera projection itself.
				case 12:	//Enemies	
					
					cam.position.set(147.0f, 7.0f, 0.0f); 
					cam.zoom = cam.position.y/5;
					
					cam.update();
					mSpriteBatch.setProjectionMatrix(cam.combined);	

					mTiledBackground.Draw(mSpriteBatch, cam);
					mTiledMap.draw(cam);

					mSpriteBatch.begin();
					{
						for(int i=0; i<mAirplanesLeft; i++)
						{
							mPlaneSprite.setPosition(mPositionPlane.x +i*4.5f, mPositionPlane.y);
							mPlaneSprite.draw(mSpriteBatch);
						}
					}
						
					//Bodies
					mIslandManager.Draw(mSpriteBatch);
	
					mTiledWater.Draw(mSpriteBatch, cam);
					
					mPlaneL2R.setPosition(557.0f, 7.5f);
					mPlaneL2R.setRotation(0.0f);
					mPlaneL2R.draw(mSpriteBatch);
					
					mSpriteBatch.end();
					
					mUISystem.mState = UISystem.STATE_GAME;
					mUISystem.mStateInfo = UISystem.STATE_BOMB;
					// The power bar and joystick are still set, even though mUISystem.draw is not
					// called on this page.
					mUISystem.mPowerBar.IsPressed(-7.1f, 3.0f + 0.746f);
					mUISystem.mVirtualDPad.mPosition.y = 0.0f;
					mUISystem.mVirtualDPad.mPosition.x = 0.0f;
					
					
					
					//********************************************* Arrow
					mSpriteBatch.setProjectionMatrix(mUISystem.mCamera.combined);
					mSpriteBatch.begin();
					{
						// The arrow points down-right at -45 degrees, toward something in the
						// scene.
						mArrow.setPosition(1.5f, 0.5f);
						mArrow.setRotation(-45.0f);
						mArrow.draw(mSpriteBatch);
						
						mUISystem.mFontUI.setUseIntegerPositions(false);
						mUISystem.mFontUI.getData().setScale(0.016f);
						mUISystem.mFontUI.setColor(1.0f, 1.0f, 1.0f, 1.0f);
						mUISystem.mFontUI.draw(mSpriteBatch, MESSAGE9,  0.0f, 5.0f, 0.0f, Align.center, false);
					}
					mSpriteBatch.end();
					//*************************************************
					
					break;
				// Same framing as page 12, with the arrow mirrored to point down-left (180 + 45 =
				// 225 degrees) and a different caption.
				case 13:	//Enemies	
					
					cam.position.set(147.0f, 7.0f, 0.0f); 
					cam.zoom = cam.position.y/5;
					
					cam.update();
					mSpriteBatch.setProjectionMatrix(cam.combined);	

					mTiledBackground.Draw(mSpriteBatch, cam);
					mTiledMap.draw(cam);

					mSpriteBatch.begin();
					{
						for(int i=0; i<mAirplanesLeft; i++)
						{
							mPlaneSprite.setPosition(mPositionPlane.x +i*4.5f, mPositionPlane.y);
							mPlaneSprite.draw(mSpriteBatch);
						}
					}
						
					//Bodies
					mIslandManager.Draw(mSpriteBatch);
	
					mTiledWater.Draw(mSpriteBatch, cam);
					
					mPlaneL2R.setPosition(557.0f, 7.5f);
					mPlaneL2R.setRotation(0.0f);
					mPlaneL2R.draw(mSpriteBatch);
					
					mSpriteBatch.end();
					
					mUISystem.mState = UISystem.STATE_GAME;
					mUISystem.mStateInfo = UISystem.STATE_BOMB;
					mUISystem.mPowerBar.IsPressed(-7.1f, 3.0f + 0.746f);
					mUISystem.mVirtualDPad.mPosition.y = 0.0f;
					mUISystem.mVirtualDPad.mPosition.x = 0.0f;
					
					
					
					//********************************************* Arrow
					mSpriteBatch.setProjectionMatrix(mUISystem.mCamera.combined);
					mSpriteBatch.begin();
					{
						// Placed mirror-image to page 12's arrow about x = 0.
						mArrow.setPosition(-1.5f, 0.5f);
						mArrow.setRotation(180+45.0f);
						mArrow.draw(mSpriteBatch);
						
						mUISystem.mFontUI.setUseIntegerPositions(false);
						mUISystem.mFontUI.getData().setScale(0.016f);
						mUISystem.mFontUI.setColor(1.0f, 1.0f, 1.0f, 1.0f);
						mUISystem.mFontUI.draw(mSpriteBatch, MESSAGE10,  0.0f, 5.0f, 0.0f, Align.center, false);
					}
					mSpriteBatch.end();
					//*************************************************
					
					break;
				}
				
				
				// Drawn on every page with the projection left by the page above; their UI-space
				// positions match the hit tests in touchDown.
				mSpriteBatch.begin();
					mRight.draw(mSpriteBatch);
					mLeft.draw(mSpriteBatch);
				mSpriteBatch.end();
									
				mSpriteBatch.flush();
				break;
		}
	}
	
	/**
	 * The time t is not used: the plane is always stepped by a fixed near-zero amount, so the
	 * picture stays frozen.
	 */
	public void Update(float t)
	{
		// Keys are polled here rather than in keyDown, which ignores all keys. While loading, the
		// state check below makes these keys do nothing.
		if(Gdx.input.isKeyPressed(Keys.BACK) || Gdx.input.isKeyPressed(Keys.DEL) || Gdx.input.isKeyPressed(Keys.ESCAPE))
		{
			switch(mState)
			{
				case STATE_PLAYING :
					// Leaves for the main screen.
					mGame.setScreen(mGame.mMain);
					// The main screen is set before resources are released; nothing is updated
					// after that.
					Dispose();
					// Returning keeps mPlane.Update from running against a physics world that
					// Dispose() has just released.
					return;
			}
		}
		
		
		switch(mState)
		{
			case STATE_PLAYING:
				//Updates
				{

					// The step is 1e-11 seconds, so the plane barely changes between frames.
					mPlane.Update(0.00000000001f);

				}
				break;
		}
	}

	/**
	 * Key events are left unhandled here; the back keys are polled in Update instead.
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
	 * Handles only the first two pointers. The touch is converted to UI-camera coordinates and
	 * then tested against the paging buttons. Returning false on every path leaves the event
	 * unconsumed.
	 */
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) 
	{
		if(pointer < 2)
		{
			// With a 800-pixel-wide screen, a 16-unit-wide UI camera centred at x = 0, and a touch
			// at x = 600: 0 - 8 + 0.75 * 16 = 4.
			float xx = mUISystem.mCamera.position.x - mUISystem.mCameraWidth/2 + ((float)x / Gdx.graphics.getWidth())*mUISystem.mCameraWidth;
			// Screen y grows downward, so it is flipped. With a 480-pixel-high screen, a
			// 9.6-unit-high camera at y = 0, and a touch at y = 120: -4.8 + (9.6 - 0.25 * 9.6) =
			// 2.4.
			float yy = mUISystem.mCamera.position.y - mUISystem.mCameraHeight/2 + (mUISystem.mCameraHeight - ((float)y / Gdx.graphics.getHeight())*mUISystem.mCameraHeight);
			
			switch(mState)
			{
			case STATE_PLAYING:
				// Right is tested first, so if the two buttons ever overlap, the forward step
				// wins.
				if(mRight.IsPressed(xx, yy))
				{
					mHelpStep++;
					// Page 13 wraps forward to page 0.
					mHelpStep %= 14;
					return false;
				}
				else if(mLeft.IsPressed(xx, yy))
				{
					mHelpStep--;
					// Page 0 wraps back to the last page, 13, matching the modulus of 14 above.
					if(mHelpStep < 0)
						mHelpStep = 13;
						
					return false;
				}

				break;
			}
		}
		
		return false;
	}

	/**
	 * Dragging is not handled, so the joystick on the help pages moves only through the offsets
	 * set in Draw.
	 */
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
		return false;
	}

	/**
	 * Releases what start() and loadHelp() created. The guard makes it do nothing before loading
	 * has finished and after the first call. The physics world is released last, after the map and
	 * the other systems built on top of it.
	 */
	public void Dispose() {
		if(mDispose)
		{
			//Finalise
			mDispose = false;
			{
				mSoundSystem.Dispose();
				mSpriteBatch.dispose();
				mTiledMap.Dispose();
				mTextureAtlas.dispose();
				mUISystem.Dispose();
				mTextureLoading.dispose();
				mTextureArrow.dispose();
				mTiledBackground.Dispose();
				mWorld.dispose();
			}
		}
	}
}
