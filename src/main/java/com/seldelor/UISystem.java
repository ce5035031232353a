/*
 * Runs the on-screen interface: the HUD, the touch controls and the pause and level-end menus, all
 * drawn with a camera fixed at 10 units high. The constructor reads the control scheme, axis
 * inversion and sound settings from preferences, loads the fonts and UI atlas, and places every
 * widget in camera units. As the input processor, it maps each touch to camera coordinates and
 * routes it by mState. It remembers which control each of two pointers grabbed, so later drags and
 * lifts return to that control. Game code polls GetPosX, GetPosY, GetForce, the button getters and
 * the pause flags, while Save and Load keep mState, mStateInfo and the weapon choices in
 * preferences.
 */
package com.seldelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.OrderedMap;

import java.io.StringWriter;

public class UISystem extends RenderElement implements InputProcessor {

    // Constants
    public static final int STATE_GAME = 0;
    public static final int STATE_MENU = 1;
    public static final int STATE_LEVEL_COMPLETED = 2;
    public static final int STATE_LEVEL_FAILED = 3;
    /**
     * These three values overlap the ones above but belong to mStateInfo, a separate field from
     * mState.
     */
    public static final int STATE_SELECTION = 1;
    public static final int STATE_BOMB = 2;
    public static final int STATE_ROCKET = 3;

    static final char[] c = new char[10];
    static final StringBuilder sb = new StringBuilder(10);

    // Pause
    public boolean mQuitPressed;
    public boolean mResumePressed;

    /**
     * Only the height is fixed. The width follows the screen's aspect ratio, so 1280x720 gives
     * 17.78 units.
     */
    final private float CAMERA_HEIGHT = 10;
    final private float CAMERA_HEIGHT_DIV2 = CAMERA_HEIGHT/2.0f;
    final private String FPS=" FPS";
    public BitmapFont mFont;
    public BitmapFont mFontUI;
    /**
     * 0 selects the virtual D-pad and 1 the four arrow buttons; GetPosX, GetPosY, draw and
     * touchDown all branch on it.
     */
    public int mControlSettings;
    /**
     * Either 1 or -1, applied only to the D-pad's vertical value in GetPosY.
     */
    public float mControlSettingsMul;

    private MachineGunButton mMachineGunButton;
    private BombInputButton mBombButton;
    public OrthographicCamera mCamera;
    /**
     * Holds one of the four STATE_ values from STATE_GAME to STATE_LEVEL_FAILED and decides both
     * what draw shows and how touchDown routes a touch.
     */
    public int mState;
    /**
     * Only draw reads this, to show either the right or the left arrow button. touchDown still
     * hit-tests both.
     */
    public boolean mLeft2Right;
    public MenuLevelFailed mMenuLevelFailed;
    public TextureAtlas mTextureAtlas;
    public MenuButton mResume;
    public BackgroundMenu mbBackgroundMenu;
    public MenuLevelCompleted mMenuLevelCompleted;
    public MenuButton mQuit;
    public MenuButton mSound;
    public ControlButton mControlButtonUp;
    public ControlButton mControlButtonDown;
    public ControlButton mControlButtonLeft;
    public ControlButton mControlButtonRight;
    public VirtualDPad mVirtualDPad;
    public PowerBar mPowerBar;
    public GameMessage mGameMessage;
    private NumbersRender mNumbersRender;
    /**
     * A copy of the viewport size, used to turn touch pixels into camera units.
     */
    public float mCameraWidth;
    public float mCameraHeight;

    /**
     * Indexed by touch pointer: the control that pointer grabbed on touchDown, or null when it
     * holds none.
     */
    private UIControl[] mPressedButtons;
    /**
     * STATE_SELECTION shows the weapon selection menu. Any other value shows the bomb and
     * machine-gun buttons, plus bomb or rocket info for STATE_BOMB or STATE_ROCKET.
     */
    public int mStateInfo;
    public FuelIndicator mFuelIndicator;
    public OilIndicator mOilIndicator;
    public SelectionMenu mSelectionMenu;
    public BombInfo mBombInfo;
    public RocketInfo mRocketInfo;
    // Talk to Game
    protected ScreenManager mGame;

    private final float KEY_COUNTER = 0.5f;
    /**
     * Counts down in Update, and draw only accepts the back key once it is below zero.
     */
    private float mKeyCounter;


    /**
     * Builds nothing, so every widget, font and the camera stay null.
     */
    public UISystem() {

    }
    public UISystem(int width, int height, TextureAtlas gameElements, ScreenManager game) {

        // Every settings read and write in this class goes through the same "Wof" preferences
        // store.
        Preferences pref = Gdx.app.getPreferences("Wof");

        // Control Settings
        // 0 DPad
        // 1 4 buttons control
        mControlSettings = pref.getInteger("PLANE_CONTROL", 0);
        int invertAxis = pref.getInteger("INVERTED_AXIS", 0);
        // Any stored value other than 0 inverts the vertical D-pad axis.
        if(invertAxis == 0)
        {
            mControlSettingsMul = 1.0f;
        }
        else
        {
            mControlSettingsMul = -1.0f;
        }

        mGame = game;

        mNumbersRender = new NumbersRender();

        // Game state
        mState = STATE_GAME;

        // Pause
        mQuitPressed = false;
        mResumePressed = false;

        // Text font
        Texture fontTexture = new Texture(Gdx.files.internal("fonts/fontMenu.png"));
        fontTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        TextureRegion textureFontRegion= new TextureRegion(fontTexture);
        mFont = new BitmapFont(Gdx.files.internal("fonts/fontMenu.fnt"), textureFontRegion, false);

        Texture fontUITexture = new Texture(Gdx.files.internal("fonts/fontUI.png"));
        fontUITexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        TextureRegion textureFontUIRegion= new TextureRegion(fontUITexture);
        mFontUI = new BitmapFont(Gdx.files.internal("fonts/fontUI.fnt"), textureFontUIRegion, false);
        mFontUI.setUseIntegerPositions(false);

        // Camera
        float screenRatio = (float) Gdx.graphics.getWidth()
                / Gdx.graphics.getHeight();
        float cameraWidth = CAMERA_HEIGHT * screenRatio;
        mCamera = new OrthographicCamera(cameraWidth, CAMERA_HEIGHT);
        // The camera is centred on the origin. At 17.78 by 10 units, x runs from -8.89 to 8.89 and
        // y from -5 to 5, so widget positions like -cameraWidth * 0.35 sit left of centre.
        mCamera.position.set(0, 0, 0);
        mCamera.update();

        TextureAtlas gameUIElements = new TextureAtlas(Gdx.files.internal("texture/packGameMenu"));
        mTextureAtlas = gameUIElements;

        // Level complete menu
        mMenuLevelCompleted = new MenuLevelCompleted(mTextureAtlas, mFont, mCamera.viewportWidth);
        mMenuLevelFailed = new MenuLevelFailed(mTextureAtlas, mFont, mCamera.viewportWidth);

        mGameMessage = new GameMessage(mFontUI);

        mResume = new MenuButton(mCamera.position.x, 1, "resume", "resume", gameUIElements, 3, 2);
        mQuit = new MenuButton(mCamera.position.x, -2, "quit", "quit", gameUIElements, 3, 2);
        // Placed 40% of the width right of centre, near the right edge, with the two region names
        // passed for its two looks.
        mSound = new MenuButton(mCamera.position.x + mCamera.viewportWidth * 0.4f, 3.5f, "kmix", "kmixdocked", gameUIElements, 1, 1);
        boolean soundEnable = pref.getBoolean("SOUND", true);
        mSound.mSelected = soundEnable;
        // The stored sound setting reaches the shared sound system only if that system already
        // exists.
        if(Level.mSoundSystem != null)
        {
            Level.mSoundSystem.mSoundEnable = soundEnable;
        }
        mbBackgroundMenu = new BackgroundMenu(mCamera.viewportWidth, mCamera.viewportHeight);

        // Bomb
        mBombButton = new BombInputButton(mCamera, gameElements);

        // MachineGun
        mMachineGunButton = new MachineGunButton(mCamera, gameElements);

        // Power Bar
        mPowerBar = new PowerBar(mCamera.viewportWidth, mCamera.viewportHeight, gameElements);

        mVirtualDPad = new VirtualDPad (mCamera, gameElements);

        mCameraWidth = mCamera.viewportWidth;
        mCameraHeight = mCamera.viewportHeight;

        mStateInfo = STATE_SELECTION;

        // Static setup is called before the indicator instances below are created.
        Indicator.IniSprite(gameElements);
        mFuelIndicator = new FuelIndicator(new Vector2(-cameraWidth * 0.35f, 3.2f), gameElements);
        mOilIndicator = new OilIndicator(new Vector2(-cameraWidth * 0.35f, 1.5f), gameElements);
        mSelectionMenu = new SelectionMenu(new Vector2(0.22f * cameraWidth, 1.5f), gameUIElements);
        mBombInfo = new BombInfo(new Vector2(0.26f * cameraWidth, 4), gameElements, mFontUI);
        mRocketInfo = new RocketInfo(new Vector2(0.26f * cameraWidth, 4), gameElements, mFontUI);

        // Up to two touch pointers are tracked
        mPressedButtons = new UIControl[2];

        ControlButton.IniSprite(gameElements);
        // The four arrows form a cross. Up and down share x at -0.41 of the width, left and right
        // sit at -0.48 and -0.34, and the middle row's y of -1.65 lies halfway between -0.6 and
        // -2.7.
        mControlButtonUp = new ControlButton(new Vector2(-cameraWidth * 0.41f, -0.6f), 90);
        mControlButtonDown = new ControlButton(new Vector2(-cameraWidth * 0.41f, -2.7f), -90);
        mControlButtonLeft = new ControlButton(new Vector2(-cameraWidth * 0.48f, -1.65f), 180);
        mControlButtonRight = new ControlButton(new Vector2(-cameraWidth * 0.34f, -1.65f), 0);
    }

    /**
     * Writes the four values as one JSON string under UISYSTEM and flushes at once, so they
     * survive the app closing.
     */
    public void Save()
    {
        OrderedMap<String, Comparable> json = new OrderedMap<String, Comparable>();
        json.put("mState", mState);
        json.put("mStateInfo", mStateInfo);
        json.put("mBombmSelected", mSelectionMenu.mBomb.mSelected);
        json.put("mRocketmSelected", mSelectionMenu.mRocket.mSelected);

        StringWriter jsonText = new StringWriter();
        Json json2 = new Json();
        json2.toJson(json, jsonText);
        String string = jsonText.toString();

        Preferences pref = Gdx.app.getPreferences("Wof");
        pref.putString("UISYSTEM", string);
        pref.flush();
    }

    public void Load()
    {
        Preferences pref = Gdx.app.getPreferences("Wof");
        String string = pref.getString("UISYSTEM");

        Json json2 = new Json();
        OrderedMap<String, Comparable> json = json2.fromJson(OrderedMap.class, string);

        // Values are parsed from their text form, so a number saved as 3 restores whether the
        // parser returns it as 3 or 3.0.
        float savedState = Float.valueOf(json.get("mState").toString());
        // Whatever was saved, a restored game opens in the pause menu.
        mState = STATE_MENU;

        mStateInfo = (int)Float.valueOf(json.get("mStateInfo").toString()).floatValue();
        mSelectionMenu.mBomb.mSelected = Boolean.valueOf(json.get("mBombmSelected").toString());
        mSelectionMenu.mRocket.mSelected = Boolean.valueOf(json.get("mRocketmSelected").toString());
    }

    /**
     * With buttons, Down gives 1 and Up gives -1, Down wins if both are held, and the inversion
     * setting is not applied.
     */
    public float GetPosY()
    {
        if(mControlSettings == 0)
        {
            return mVirtualDPad.mPositionNormalized.y * mControlSettingsMul;
        }
        else
        {
            return mControlButtonDown.mPressed?1.0f:
                    mControlButtonUp.mPressed?-1.0f:0.0f;
        }
    }

    /**
     * With buttons, Right gives 1 and Left gives -1, and Right wins if both are held. The D-pad's
     * x is returned without the inversion factor.
     */
    public float GetPosX()
    {
        if(mControlSettings == 0)
        {
            return mVirtualDPad.mPositionNormalized.x;
        }
        else
        {
            return mControlButtonRight.mPressed?1.0f:
                    mControlButtonLeft.mPressed?-1.0f:0.0f;
        }
    }

    public float GetForce()
    {
        return  mPowerBar.mForce;
    }

    public boolean IsBombButtonPressed()
    {
        return  mBombButton.mPressed;
    }

    public boolean IsMachinGunButtonPressed()
    {
        return  mMachineGunButton.mPressed;
    }

    /**
     * Frees what the constructor loaded: the UI atlas, both font textures and fonts, plus the menu
     * meshes. The game atlas passed to the constructor is not disposed here.
     */
    public void Dispose() {
        mTextureAtlas.dispose();
        // Neither font owns the texture it was given.
        mFont.getRegion().getTexture().dispose();
        mFont.dispose();
        mFontUI.getRegion().getTexture().dispose();
        mFontUI.dispose();
        mMenuLevelCompleted.Dispose();
        mbBackgroundMenu.mMesh.dispose();
        mSelectionMenu.mMesh.dispose();
    }

    public void ShowLevelCompleted(int score, int accuracy, int highestAccuracy,
                                   int health, int highestHealth, int time, int highestTime,
                                   int star, int bestScore) {
        mState = STATE_LEVEL_COMPLETED;
        // The three choice flags are cleared before showing, so a choice from an earlier showing
        // is not read again.
        mMenuLevelCompleted.mMenuPressed = false;
        mMenuLevelCompleted.mNextPressed = false;
        mMenuLevelCompleted.mRetryPressed = false;
        mMenuLevelCompleted.Show(score, accuracy, highestAccuracy, health, highestHealth, time, highestTime, star, bestScore);
    }

    /**
     * Only the time-driven widgets are advanced here, and input is handled by the touch callbacks.
     */
    public void Update(float deltaTime)
    {
        mKeyCounter -= deltaTime;
        mMenuLevelCompleted.Update(deltaTime);
        mFuelIndicator.Update(deltaTime);
        mOilIndicator.Update(deltaTime);
        mGameMessage.Update(deltaTime);

    }
    @Override
    public void draw(SpriteBatch spriteBatch) {
        switch (mState) {
            case STATE_GAME:
                // Back, Delete or Escape pauses the game only during play, and only after the key
                // counter has run out. Pausing also asks the platform interface to show a bottom
                // ad.
                if(Gdx.input.isKeyPressed(Input.Keys.BACK) || Gdx.input.isKeyPressed(Input.Keys.DEL) || Gdx.input.isKeyPressed(Input.Keys.ESCAPE))
                {
                    if(mKeyCounter < 0)
                    {
                        mState = STATE_MENU;
                        mGame.mSystemInterface.ShowAdBottom();
                    }
                }
                break;
        }

        // The UI always draws with its own camera, whatever camera the game world uses.
        spriteBatch.setProjectionMatrix(mCamera.combined);

        spriteBatch.begin();

        switch (mState) {
            case STATE_GAME:
                // Draw Power Bar only on gameplay
                mPowerBar.draw(spriteBatch);

                mFuelIndicator.Draw(spriteBatch);
                mOilIndicator.Draw(spriteBatch);

                if (mStateInfo == STATE_SELECTION) {
                    mSelectionMenu.Draw(spriteBatch);
                } else {
                    // Bomb and Machine Gun buttons
                    mBombButton.draw(spriteBatch);
                    mMachineGunButton.draw(spriteBatch);

                    if (mStateInfo == STATE_BOMB) {
                        mBombInfo.Draw(spriteBatch);
                    } else if (mStateInfo == STATE_ROCKET) {
                        mRocketInfo.Draw(spriteBatch);
                    }
                }

                if(mControlSettings == 0)
                {
                    // Draw Virtual D Pad
                    mVirtualDPad.draw(spriteBatch);
                }
                else
                if(mControlSettings == 1) {
                    // Draw Buttons
                    mControlButtonUp.draw(spriteBatch);
                    mControlButtonDown.draw(spriteBatch);
                    if (mLeft2Right) {
                        mControlButtonRight.draw(spriteBatch);
                    } else {
                        mControlButtonLeft.draw(spriteBatch);
                    }
                }
                break;
            case STATE_MENU:
                // The batch is ended while the background mesh renders and begun again afterwards,
                // so the menu sprites land on top of the mesh.
                spriteBatch.end();
                mbBackgroundMenu.RenderMesh(spriteBatch.getProjectionMatrix());
                spriteBatch.begin();
                mResume.draw(spriteBatch);
                mQuit.draw(spriteBatch);
                mSound.draw(spriteBatch, 0.5f);
                break;
            case STATE_LEVEL_COMPLETED:
                spriteBatch.end();
                mbBackgroundMenu.RenderMesh(spriteBatch.getProjectionMatrix());
                spriteBatch.begin();
                mMenuLevelCompleted.Draw(spriteBatch);
                break;
            case STATE_LEVEL_FAILED:
                spriteBatch.end();
                mbBackgroundMenu.RenderMesh(spriteBatch.getProjectionMatrix());
                spriteBatch.begin();
                mMenuLevelFailed.Draw(spriteBatch);
                break;
        }

        // Draw game message
        mGameMessage.Draw(spriteBatch);

        spriteBatch.end();
    }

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

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        // Only pointers 0 and 1 have a slot in mPressedButtons, so any further fingers are
        // ignored.
        if (pointer < 2) {
            // Pixels map linearly onto the camera view, and y is flipped because screen y grows
            // downward. On 1280x720, touch (640, 360) gives (0, 0) and touch (0, 0) gives (-8.89,
            // 5), the top-left corner.
            float xx = mCamera.position.x - mCameraWidth / 2.f
                    + (float) x / Gdx.graphics.getWidth() * mCameraWidth;
            float yy = mCamera.position.y - mCameraHeight / 2.f
                    + (mCameraHeight - (float) y / Gdx.graphics.getHeight() * mCameraHeight);

            switch (mState) {
                case STATE_GAME:

                    // Any touch during play clears the pause menu's earlier choice.
                    mQuitPressed = false;
                    mResumePressed = false;

                    // Each control is tested in turn. A hit releases whatever other control this
                    // pointer held and takes its place, so where controls overlap, the last one
                    // tested keeps the pointer.
                    if(mPowerBar.IsPressed(xx, yy)) {
                        if (mPressedButtons[pointer] != null && mPressedButtons[pointer] != mPowerBar) {
                            mPressedButtons[pointer].release();
                        }
                        mPressedButtons[pointer] = mPowerBar;
                    }

                    if(mBombButton.IsPressed(xx, yy)) {
                        if (mPressedButtons[pointer] != null && mPressedButtons[pointer] != mBombButton) {
                            mPressedButtons[pointer].release();
                        }
                        mPressedButtons[pointer] = mBombButton;
                    }

                    if(mMachineGunButton.IsPressed(xx, yy)) {
                        if (mPressedButtons[pointer] != null && mPressedButtons[pointer] != mMachineGunButton) {
                            mPressedButtons[pointer].release();
                        }
                        mPressedButtons[pointer] = mMachineGunButton;
                    }

                    // Only the controls of the current scheme can be grabbed.
                    if(mControlSettings == 1)
                    {
                        if(mControlButtonUp.IsPressed(xx, yy)) {
                            if (mPressedButtons[pointer] != null && mPressedButtons[pointer] != mControlButtonUp) {
                                mPressedButtons[pointer].release();
                            }
                            mPressedButtons[pointer] = mControlButtonUp;
                        }
                        if(mControlButtonDown.IsPressed(xx, yy)) {
                            if (mPressedButtons[pointer] != null && mPressedButtons[pointer] != mControlButtonDown) {
                                mPressedButtons[pointer].release();
                            }
                            mPressedButtons[pointer] = mControlButtonDown;
                        }
                        if(mControlButtonRight.IsPressed(xx, yy)) {
                            if (mPressedButtons[pointer] != null && mPressedButtons[pointer] != mControlButtonRight) {
                                mPressedButtons[pointer].release();
                            }
                            mPressedButtons[pointer] = mControlButtonRight;
                        }
                        if(mControlButtonLeft.IsPressed(xx, yy)) {
                            if (mPressedButtons[pointer] != null && mPressedButtons[pointer] != mControlButtonLeft) {
                                mPressedButtons[pointer].release();
                            }
                            mPressedButtons[pointer] = mControlButtonLeft;
                        }
                    }
                    else
                    if(mControlSettings == 0)
                    {
                        if(mVirtualDPad.IsPressed(xx, yy)) {
                            if (mPressedButtons[pointer] != null && mPressedButtons[pointer] != mVirtualDPad) {
                                mPressedButtons[pointer].release();
                            }
                            mPressedButtons[pointer] = mVirtualDPad;
                        }
                    }

                    if (mStateInfo == STATE_SELECTION) {
                        // The selection menu gets the touch as well as any control it hit, and it
                        // never takes a pointer slot.
                        mSelectionMenu.Touch(xx, yy);
                    }
                    break;
                case STATE_MENU:

                    mQuitPressed = false;
                    mResumePressed = false;

                    // Resume returns straight to play. Quit only sets its flag and leaves the
                    // state for game code to act on.
                    if (mResume.IsPressed(xx, yy)) {
                        mQuitPressed = false;
                        mResumePressed = true;
                        mState = STATE_GAME;
                    }
                    if (mQuit.IsPressed(xx, yy)) {
                        mQuitPressed = true;
                        mResumePressed = false;
                    }
                    if (mSound.IsPressed(xx, yy)) {
                        // The toggle is stored and applied to the sound system at once, then
                        // flushed.
                        mSound.mSelected = !mSound.mSelected;
                        Preferences pref = Gdx.app.getPreferences("Wof");
                        pref.putBoolean("SOUND", mSound.mSelected);
                        Level.mSoundSystem.mSoundEnable = mSound.mSelected;
                        pref.flush();
                    }
                    break;
                case STATE_LEVEL_COMPLETED:
                    // Level-end menus handle their own hit tests and choice flags.
                    mMenuLevelCompleted.OntouchDown(xx, yy);
                    break;
                case STATE_LEVEL_FAILED:
                    mMenuLevelFailed.OntouchDown(xx, yy);
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        if (pointer < 2) {
            // Drags matter only to the D-pad and power bar, and only when this pointer grabbed
            // them on touchDown. Other controls ignore movement.
            if( mPressedButtons[pointer] != null && mPressedButtons[pointer] == mVirtualDPad )
            {
                float xx = mCamera.position.x - mCameraWidth / 2.f
                    + (float) x / Gdx.graphics.getWidth() * mCameraWidth;
                float yy = mCamera.position.y - mCameraHeight / 2.f
                    + (mCameraHeight - (float) y / Gdx.graphics.getHeight() * mCameraHeight);
                mVirtualDPad.Dragged(xx, yy);
            }

            if( mPressedButtons[pointer] != null && mPressedButtons[pointer] == mPowerBar )
            {
                float xx = mCamera.position.x - mCameraWidth / 2.f
                    + (float) x / Gdx.graphics.getWidth() * mCameraWidth;
                float yy = mCamera.position.y - mCameraHeight / 2.f
                    + (mCameraHeight - (float) y / Gdx.graphics.getHeight() * mCameraHeight);
                mPowerBar.Dragged(xx, yy);
            }
        }
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {

        if (pointer < 2) {

            // A lift releases the control this pointer grabbed and frees the slot. A touch that
            // grabbed nothing, such as a menu tap, leaves nothing to release.
            if (mPressedButtons[pointer] != null) {
                mPressedButtons[pointer].release();
                mPressedButtons[pointer] = null;
            }
        }

        return false;
    }

}
