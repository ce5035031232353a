/*
 * Flies levels in the headless game by feeding touches straight to the HUD's input handlers, as a
 * player's fingers would, and checks the physics and game state that result. Open starts a fresh
 * game with the control and axis preferences set, loads a level and keeps the level, plane and HUD
 * in fields that all the helpers share. Positions are given in the HUD camera's world units and
 * turned into 800x480 screen pixels by ScreenX and ScreenY. Flight helpers run simple proportional
 * loops, one frame per step, that drag the D-pad on pointer 0 while weapons are held on pointer 1.
 * Private state of the game is read through reflection.
 */
package com.seldelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Test;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

/** The in-level jobs, flown through the HUD's own touch input as a player does. */
public class LevelPlayTest {
	private ScreenManager mGame;
	private Level mLevel;
	private Plane mPlane;
	private UISystem mUI;

	/** Opens the level as the level info's start button does, with the given settings, until it plays. */
	private void Open(String file, int difficulty, int control, int invertedAxis) {
		mGame = TestGame.Start();
		// Written before the game screen is set, so the level reads these values when it loads.
		Gdx.app.getPreferences("Wof").putInteger("PLANE_CONTROL", control);
		Gdx.app.getPreferences("Wof").putInteger("INVERTED_AXIS", invertedAxis);
		LevelManager.mLevelFile = file;
		LevelManager.mDifficulty = difficulty;
		Level.mUISystem = null;
		mGame.setScreen(ScreenManager.mLevelManager);
		TestGame.RenderUntil(mGame, () -> Level.mUISystem != null);
		// mLevel is private to LevelManager, so it is read by reflection.
		mLevel = (Level) Get(ScreenManager.mLevelManager, "mLevel");
		mPlane = mLevel.mPlane;
		mUI = Level.mUISystem;
		// Ten frames let the level settle before a test starts acting on it.
		TestGame.Render(mGame, 10);
	}

	private void Open(String file) {
		Open(file, Level.DIFFICULTY_EASY, SelectControlButton.JOYSTIC, InvertedAxisButton.YES);
	}

	private static Object Get(Object owner, String name) {
		return Get(owner.getClass(), owner, name);
	}

	/**
	 * Declared fields only, looked up on the given class; pass a null owner to read a static
	 * field. A reflection failure fails the test as an AssertionError.
	 */
	private static Object Get(Class<?> type, Object owner, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private int ScreenX(float x) {
		// Treats the HUD camera as centred on the origin: x = 0 gives pixel 400, x = mCameraWidth
		// / 2 gives 800.
		return (int) ((x + mUI.mCameraWidth / 2f) / mUI.mCameraWidth * 800);
	}

	private int ScreenY(float y) {
		// Screen y grows downwards, so y = mCameraHeight / 2 gives row 0 and y = 0 gives row 240.
		return (int) (480 - (y + mUI.mCameraHeight / 2f) / mUI.mCameraHeight * 480);
	}

	/** Puts a finger down on the HUD at a point of its camera and keeps it there. */
	private void Press(float x, float y, int pointer) {
		mUI.touchDown(ScreenX(x), ScreenY(y), pointer, 0);
	}

	/**
	 * Lifts only the finger with this pointer id, so a button held on another pointer stays
	 * pressed.
	 */
	private void Release(int pointer) {
		mUI.touchUp(0, 0, pointer, 0);
	}

	private float DPadX() {
		return -mUI.mCameraWidth * 0.45f + VirtualDPad.BUTTON_REAL_RADIUS;
	}

	private static final float DPAD_Y = -2.5f + VirtualDPad.BUTTON_REAL_RADIUS;

	private void PressBomb(int pointer) {
		Press(mUI.mCameraWidth * 0.3f + 1.15f, 0.15f, pointer);
	}

	private void PressMachineGun(int pointer) {
		Press(mUI.mCameraWidth * 0.33f + 0.9f, 2.3f, pointer);
	}

	/** Taps the power bar at a share of its travel, 1 being the top. */
	private void TapPower(float share) {
		Vector2 bar = mUI.mPowerBar.mIniPosition;
		// Presses at the bar's horizontal middle, share * MAX_Y above its start; share 1 hits the
		// top.
		Press(bar.x + PowerBar.WIDTH_BAR / 2, bar.y + PowerBar.MAX_Y * share + 0.03f, 0);
		Release(0);
	}

	private Vector2 Position() {
		return mPlane.GetPosition();
	}

	private float Angle() {
		return mPlane.mAircraft.mBody.getAngle() * MathUtils.radiansToDegrees;
	}

	/** Taps the power bar, then waits out the lever's run, which follows the clock, before the next frame. */
	private void Throttle(float share) {
		// Reads the current force before the tap, so the wait below covers the distance the lever
		// has to travel.
		float force = mUI.GetForce();
		TapPower(share);
		try {
			// Example: going from force 0 to mR 1 waits CHANGE_RATE + 50 ms; the 50 ms is a
			// margin. An interrupted sleep only shortens the wait.
			Thread.sleep((long) (Math.abs(mUI.mPowerBar.mR - force) * PowerBar.CHANGE_RATE) + 50);
		} catch (InterruptedException e) {
		}
	}

	/** Full power, and frames until the plane has left the base. */
	private void TakeOff() {
		Throttle(1);
		// Renders until the small wheel leaves the base; the assert then shows that the throttle
		// reached full power while the plane rolled.
		while (mPlane.mCommonData.mWheelSmallTouchingBase)
			TestGame.Render(mGame, 1);
		assertEquals(1, mUI.GetForce(), 0);
	}

	/** Holds the D-pad (pointer 0) to keep the height until the plane passes x; the axis is inverted. */
	private void FlyTo(float height, float x) {
		// Which way counts as past x depends on the heading: flying right to left, the plane is
		// done once x is at or below the target.
		FlyUntil(height, () -> mPlane.mRightToLeft ? Position().x <= x : Position().x >= x);
	}

	private void FlyUntil(float height, BooleanSupplier done) {
		Press(DPadX(), DPAD_Y, 0);
		// Also stops if the plane leaves normal flight or is damaged, so a turn or a hit ends the
		// loop rather than letting it run on.
		while (mPlane.mState == Plane.STATE_NORMAL && !mPlane.mCommonData.mDamaged && !done.getAsBoolean()) {
			// Height error damped by vertical speed. Example: height 7, y 5, speed 0 gives 0.6, a
			// drag 1.02 below the pad, which climbs on the inverted axis; the clamp keeps the drag
			// within ±1.7.
			float climb = (height - Position().y - mPlane.mAircraft.mBody.getLinearVelocity().y) * 0.3f;
			mUI.touchDragged(ScreenX(DPadX()), ScreenY(DPAD_Y - MathUtils.clamp(climb, -1, 1) * 1.7f), 0);
			TestGame.Render(mGame, 1);
		}
		Release(0);
	}

	/** Pushes the D-pad sideways until the turn has ended. */
	private void TurnAround() {
		boolean rightToLeft = mPlane.mRightToLeft;
		// Pushes toward the side the plane is heading: to the right when it flies right to left,
		// to the left otherwise.
		Press(DPadX() + (rightToLeft ? 1.7f : -1.7f), DPAD_Y, 0);
		TestGame.Render(mGame, 5);
		Release(0);
		TestGame.Render(mGame, 1);
		// The turn has to start within the five frames of the push plus one frame after the
		// release.
		assertNotEquals(Plane.STATE_NORMAL, mPlane.mState);
		while (mPlane.mState != Plane.STATE_NORMAL)
			TestGame.Render(mGame, 1);
		assertEquals(!rightToLeft, mPlane.mRightToLeft);
	}

	private Island Island() {
		return mLevel.mIslandManager.mIslands.get(0);
	}

	@SuppressWarnings("unchecked")
	private Array<Man> Men() {
		// mMen is private to the island's men manager.
		return (Array<Man>) Get(Island().mMenManager, "mMen");
	}

	@Test
	public void TheLevelLoadsOnTheBaseAndPlays() {
		Open("levels/level1.xml");
		// The plane starts parked on the base, within 0.5 of x = 14.
		assertEquals(14, Position().x, 0.5f);
		assertTrue(mPlane.mLanded);
		assertEquals(UISystem.STATE_GAME, mUI.mState);
		assertEquals(UISystem.STATE_SELECTION, mUI.mStateInfo);
		assertEquals(1, mLevel.mIslandManager.mIslands.size);
		assertEquals(1, Island().mAntiAirEnemyDefence.size);
		assertEquals(1, Island().mAntiAirEnemyDefenceSimple.size);
		// the guns already aim at the plane far off to their left
		assertEquals(145, Island().mAntiAirEnemyDefence.get(0).mAngleCannon, 0);
		// placed at an angle in degrees, it is drawn at that angle
		mPlane.mAircraft.SetTransform(Position(), 30);
		// mSmoothedAngle is kept in radians, while SetTransform takes degrees.
		assertEquals(30 * MathUtils.degreesToRadians, mPlane.mAircraft.mSmoothedAngle, 1e-5f);
		mPlane.mAircraft.SetTransform(14, 5, 20);
		assertEquals(20 * MathUtils.degreesToRadians, mPlane.mAircraft.mSmoothedAngle, 1e-5f);
	}

	@Test
	public void ThePowerBarSetsTheThrottle() {
		// Gdx.audio only exists once the headless application runs, so the game is started once
		// before the audio is spied on.
		TestGame.Start();
		Audio audio = Gdx.audio;
		Sound engine = mock(Sound.class);
		Gdx.audio = spy(audio);
		// Only the engine sound file gets the mock; every other sound is loaded as usual.
		doReturn(engine).when(Gdx.audio).newSound(argThat(f -> f.name().equals("planeengine16.wav")));
		try {
			Open("levels/level1.xml");
		} finally {
			// Restored even if Open fails, so later tests get the unspied audio.
			Gdx.audio = audio;
		}
		TapPower(1);
		assertEquals(1, mUI.mPowerBar.mR, 0);
		// The force follows the lever over wall-clock time, which RenderUntil's sleeps let pass.
		TestGame.RenderUntil(mGame, () -> mUI.GetForce() == 1);
		// From its start near x = 14, the plane has rolled forward under power and left the
		// ground.
		assertTrue(Position().x > 16);
		assertFalse(mPlane.mLanded);
		// the engine sound loops at its own volume
		verify(engine).loop(0.3f);
		TapPower(0.1f);
		// A tap at 0.1 of the bar's travel still sets the lever to 0.
		assertEquals(0, mUI.mPowerBar.mR, 0);
		TestGame.RenderUntil(mGame, () -> mUI.GetForce() == 0);
	}

	@Test
	public void HighUpTheCameraZoomsOutFurther() {
		Open("levels/level1.xml");
		mPlane.mAircraft.SetTransform(Position().x, 40, 0);
		// The zoom eases toward its target over frames, so the check allows 0.1 short of it.
		TestGame.RenderUntil(mGame, () -> Level.mCameraSystem.mCamera.zoom > CameraSystem.STAGE_3_Y / 5 - 0.1f);
	}

	/** Whether the gun draws anything with the camera's left edge at x. */
	private boolean DrawnWithLeftEdgeAt(float x, Consumer<SpriteBatch> draw) {
		OrthographicCamera camera = Level.mCameraSystem.mCamera;
		// Sets the centre so that the left edge falls at x: the visible width is viewportWidth *
		// zoom, so a width of 16 at zoom 1 puts the centre at x + 8.
		camera.position.x = x + camera.viewportWidth * camera.zoom / 2;
		SpriteBatch batch = mock(SpriteBatch.class);
		draw.accept(batch);
		// Any call made on the mock batch counts as drawing.
		return !mockingDetails(batch).getInvocations().isEmpty();
	}

	@Test
	public void GunsAreDrawnWhileTheRightEndOfTheirBaseIsInView() {
		Open("levels/level2.xml");
		AntiAirEnemyDefenceSimple simple = Island().mAntiAirEnemyDefenceSimple.get(0);
		AntiAirEnemyDefence gun = Island().mAntiAirEnemyDefence.get(0);
		AntiAirEnemyDefenceArmored armored = Island().mAntiAirEnemyDefenceArmored.get(0);
		// each base is 2.625 wide, drawn from its position to the right
		assertTrue(DrawnWithLeftEdgeAt(simple.mPosition.x + 2.4f, simple::Draw));
		assertTrue(DrawnWithLeftEdgeAt(gun.mPosition.x + 2.4f, gun::Draw));
		assertTrue(DrawnWithLeftEdgeAt(armored.mPosition.x + 2.4f, armored::Draw));
		// At 2.4 the right end of the base is still in view; at 2.7 it has gone past the left
		// edge.
		assertFalse(DrawnWithLeftEdgeAt(gun.mPosition.x + 2.7f, gun::Draw));
	}

	@Test
	public void AWreckedArmoredGunLeavesTheOthersCannonPivotAtItsBreech() {
		Open("levels/level2.xml");
		AntiAirEnemyDefenceArmored armored = Island().mAntiAirEnemyDefenceArmored.get(0);
		// A second armored gun 4 to the right of the first, built with the same plane, world and
		// men manager.
		AntiAirEnemyDefenceArmored other = new AntiAirEnemyDefenceArmored(new Vector2(armored.mPosition).add(4, 0), mPlane,
				mLevel.mWorld, 0, 10, Island().mMenManager, 0);
		armored.Rocket();
		// States 1 and 2 are both treated as wrecked here.
		TestGame.RenderUntil(mGame, () -> armored.mState == 1 || armored.mState == 2);
		TestGame.Render(mGame, 1);
		assertTrue(DrawnWithLeftEdgeAt(other.mPosition.x, other::Draw));
		// mSpriteCannon is static and shared by every armored gun, so after the other gun is
		// drawn, the origin it leaves set must be 0.07125, whatever the wrecked gun did to it.
		assertEquals(0.07125f, AntiAirEnemyDefenceArmored.mSpriteCannon.getOriginX(), 1e-6f);
	}

	@Test
	public void TheDPadPitchesThePlaneAsTheInvertedAxisSays() {
		for (int inverted : new int[] { InvertedAxisButton.YES, InvertedAxisButton.NO }) {
			// Each pass starts a new game, so the second axis setting is read fresh from the
			// preferences.
			Open("levels/level1.xml", Level.DIFFICULTY_EASY, SelectControlButton.JOYSTIC, inverted);
			TakeOff();
			// The same drag upward climbs on one setting and dives on the other, so the offset
			// flips sign with the setting.
			float up = inverted == InvertedAxisButton.YES ? -1.5f : 1.5f;
			Press(DPadX(), DPAD_Y + up, 0);
			TestGame.Render(mGame, 20);
			float climb = Angle();
			assertTrue(climb > 20);
			mUI.touchDragged(ScreenX(DPadX()), ScreenY(DPAD_Y - up), 0);
			TestGame.Render(mGame, 20);
			// Pushing the other way for 20 frames must drop the nose by more than 15 degrees from
			// the climb.
			assertTrue(Angle() < climb - 15);
			Release(0);
			// Lifting the finger sets the D-pad's vertical input back to 0.
			assertEquals(0, mUI.GetPosY(), 0);
		}
	}

	@Test
	public void TheFourButtonsPitchAndTurnThePlane() {
		Open("levels/level1.xml", Level.DIFFICULTY_EASY, SelectControlButton.BUTTONS, InvertedAxisButton.YES);
		TakeOff();
		float w = mUI.mCameraWidth;
		Press(-w * 0.41f + 0.725f, -0.6f + 0.725f, 0);
		TestGame.Render(mGame, 20);
		Release(0);
		assertTrue(Angle() > 20);
		Press(-w * 0.41f + 0.725f, -2.7f + 0.725f, 0);
		TestGame.Render(mGame, 20);
		Release(0);
		assertTrue(Angle() < 10);
		// flying right, only the left button is drawn, and it turns the plane around
		assertFalse(mUI.mLeft2Right);
		Press(-w * 0.48f + 0.725f, -1.65f + 0.725f, 0);
		TestGame.Render(mGame, 5);
		Release(0);
		assertEquals(Plane.STATE_TURNING_1, mPlane.mState);
		TestGame.RenderUntil(mGame, () -> mPlane.mState == Plane.STATE_NORMAL);
		assertTrue(mPlane.mRightToLeft);
		assertTrue(mUI.mLeft2Right);
	}

	/** Takes off and holds the bomb button over the first island's guns. */
	private void BombTheGuns() {
		Open("levels/level1.xml");
		TakeOff();
		FlyTo(7, 66);
		// The bomb is held on pointer 1 while FlyTo steers on pointer 0; it is released only after
		// the plane has passed the guns.
		PressBomb(1);
		FlyTo(7, 100);
		Release(1);
	}

	@Test
	public void BombsDropAndTheirExplosionsDestroyTheGuns() {
		BombTheGuns();
		assertTrue(mPlane.mBombManager.mBomsLeft < 100);
		AntiAirEnemyDefenceSimple simple = Island().mAntiAirEnemyDefenceSimple.get(0);
		AntiAirEnemyDefence gun = Island().mAntiAirEnemyDefence.get(0);
		// Sixty frames give the bombs time to fall and explode.
		TestGame.Render(mGame, 60);
		assertTrue(simple.isGameOver());
		assertTrue(gun.mState != 0);
		// the gun's men come out and run
		assertTrue(Men().size > 0);
	}

	@Test
	public void TheSelectionMenuSwitchesToRocketsWhichFire() {
		Open("levels/level1.xml");
		SelectionMenu menu = mUI.mSelectionMenu;
		// Taps the selection menu's rocket entry, which switches the weapon before take-off.
		Press(menu.mPosition.x + 0.45f, menu.mPosition.y - 1.7f, 0);
		Release(0);
		assertEquals(UISystem.STATE_ROCKET, menu.GetSelection());
		TakeOff();
		FlyTo(10, 40);
		assertEquals(UISystem.STATE_ROCKET, mUI.mStateInfo);
		PressBomb(1);
		TestGame.Render(mGame, 2);
		Release(1);
		// Two frames of holding fire one rocket out of 50, and the bombs stay at 100.
		assertEquals(49, mPlane.mRocketManager.mRocketsLeft);
		assertEquals(100, mPlane.mBombManager.mBomsLeft);
		@SuppressWarnings("unchecked")
		Rocket rocket = ((Array<Rocket>) Get(mPlane.mRocketManager, "mRockets")).first();
		TestGame.Render(mGame, 30);
		// lit, it has flown off ahead of the plane
		assertTrue(rocket.mBody.getPosition().x > Position().x + 5);
		assertTrue(rocket.mBody.getLinearVelocity().x > mPlane.mAircraft.mBody.getLinearVelocity().x + 10);
	}

	@Test
	public void MenRunFromABombedGunAndTheMachineGunKillsThem() {
		BombTheGuns();
		// Flies past the island to x 135, then turns back toward the men.
		FlyTo(8, 135);
		TurnAround();
		Man man = Men().first();
		float x = man.mBody.getPosition().x;
		TestGame.Render(mGame, 10);
		// The man must move more than 0.5 within ten frames.
		assertNotEquals(x, man.mBody.getPosition().x, 0.5f);
		for (Man m : Men())
			assertEquals(Man.STATE_ACTIVE, m.mState);
		// nose down at the nearest man ahead from 26 away, firing
		Man target = Men().first();
		// After the turn the plane flies right to left, so the man with the largest x is the
		// nearest one ahead.
		for (Man m : Men())
			if (m.mBody.getPosition().x > target.mBody.getPosition().x)
				target = m;
		Body body = target.mBody;
		FlyUntil(8, () -> Position().x < body.getPosition().x + 26);
		PressMachineGun(1);
		Press(DPadX(), DPAD_Y, 0);
		while (!mPlane.mCommonData.mDamaged && target.mState == Man.STATE_ACTIVE) {
			Vector2 aim = target.mBody.getPosition().cpy().sub(mPlane.mAircraft.mBody.getWorldCenter());
			// Steers the nose by 0.3 per degree between the aim line's angle, shifted by fixed
			// offsets, and the plane's angle. The clamp keeps each drag within ±1.7 of the pad.
			float push = (aim.angleDeg() + 177 - 360 - Angle()) * 0.3f;
			mUI.touchDragged(ScreenX(DPadX()), ScreenY(DPAD_Y + MathUtils.clamp(push, -1, 1) * 1.7f), 0);
			TestGame.Render(mGame, 1);
		}
		assertNotEquals(Man.STATE_ACTIVE, target.mState);
		// Being hit only ends the active state; a dead man may appear some frames later.
		TestGame.RenderUntil(mGame, () -> Men().select(m -> m.mState == Man.STATE_DEAD).iterator().hasNext());
		// the bullets' hits on the island are drawn
		Sprite hit = (Sprite) Get(FiringGround.class, null, "mSprite");
		assertTrue(hit.getX() > 70 && hit.getX() < 108);
	}

	@Test
	public void RocketsDestroyTheArmoredGun() {
		Open("levels/level2.xml");
		SelectionMenu menu = mUI.mSelectionMenu;
		Press(menu.mPosition.x + 0.45f, menu.mPosition.y - 1.7f, 0);
		Release(0);
		TakeOff();
		FlyTo(8, 50);
		AntiAirEnemyDefenceArmored armored = Island().mAntiAirEnemyDefenceArmored.get(0);
		assertEquals(0, armored.mState);
		// nose on the gun, firing once it is lined up
		Vector2 gun = new Vector2(armored.mPosition).add(1.3f, 0.5f);
		Press(DPadX(), DPAD_Y, 0);
		while (!mPlane.mCommonData.mDamaged && armored.mState == 0) {
			float error = Angle() - gun.cpy().sub(mPlane.mAircraft.mBody.getWorldCenter()).angleDeg() + 360;
			// Wraps the error into [-180, 180). Example: plane at 178 and target at 180 gives 358,
			// and (538 % 360) - 180 = -2. The +360 above keeps the operand of % from going
			// negative.
			error = (error + 180) % 360 - 180;
			mUI.touchDragged(ScreenX(DPadX()), ScreenY(DPAD_Y + MathUtils.clamp(error * 0.3f, -1, 1) * 1.7f), 0);
			// Rockets are fired only while the nose is within 2 degrees of the target, by the same
			// button that drops bombs.
			if (Math.abs(error) < 2)
				PressBomb(1);
			TestGame.Render(mGame, 1);
		}
		assertTrue(mPlane.mRocketManager.mRocketsLeft < 50);
		assertNotEquals(0, armored.mState);
	}

	@Test
	public void TheNetCatchesBombsOverTheGunBeneathIt() {
		Open("levels/level2.xml");
		TakeOff();
		FlyTo(8, 50);
		PressBomb(1);
		FlyTo(8, 75);
		Release(1);
		@SuppressWarnings("unchecked")
		Array<Bomb> bombs = (Array<Bomb>) Get(mPlane.mBombManager, "mBombs");
		boolean netted = false;
		for (int i = 0; i < 90; i++) {
			TestGame.Render(mGame, 1);
			// The flag is ORed in every frame, so a bomb seen netted in any of the 90 frames
			// counts, even if it is gone later.
			netted |= bombs.select(b -> b.mNet).iterator().hasNext();
		}
		assertTrue(netted);
		// The simple gun under the net stays intact.
		assertEquals(0, Island().mAntiAirEnemyDefenceSimple.get(0).mState);
		// while the gun beside the net is hit, and the armored one shrugs bombs off
		assertNotEquals(0, Island().mAntiAirEnemyDefence.get(0).mState);
		assertEquals(0, Island().mAntiAirEnemyDefenceArmored.get(0).mState);
	}

	@Test
	public void FuelAndOilRunDownAsTheGunsShootBack() {
		Open("levels/level1.xml", Level.DIFFICULTY_NORMAL, SelectControlButton.JOYSTIC, InvertedAxisButton.YES);
		TakeOff();
		float fuel = mPlane.mCommonData.mFuel;
		FlyTo(7, 60);
		assertTrue(mPlane.mCommonData.mFuel < fuel);
		// No hits have landed yet at x 60.
		assertEquals(0, mPlane.mHitCounter);
		assertEquals(1, mPlane.mCommonData.mOil, 0);
		// within the guns' reach they hit, and oil leaks as the plane smokes
		FlyTo(7, 100);
		assertTrue(mPlane.mHitCounter > 2);
		assertTrue(mPlane.mCommonData.mOil < 1);
		// The HUD's gauges show the plane's fuel and oil values exactly.
		assertEquals(mPlane.mCommonData.mFuel, mUI.mFuelIndicator.mRate, 0);
		assertEquals(mPlane.mCommonData.mOil, mUI.mOilIndicator.mRate, 0);
	}

	@Test
	public void OnTheBaseTheBombButtonDropsNothingAndAnotherTouchLetsItGo() {
		Open("levels/level1.xml");
		// The bomb is held on pointer 0 and the machine gun on pointer 1, both while the plane is
		// still parked.
		PressBomb(0);
		PressMachineGun(1);
		TestGame.Render(mGame, 10);
		assertTrue(mUI.IsBombButtonPressed());
		assertEquals(100, mPlane.mBombManager.mBomsLeft);
		assertFalse(mPlane.mCommonData.mFiring);
		Release(1);
		// the mouse's other button, on the power bar, comes as the same pointer
		TapPower(1);
		assertFalse(mUI.IsBombButtonPressed());
		assertEquals(1, mUI.mPowerBar.mR, 0);
	}

	@Test
	public void ThePlaneLandsBackAtTheBase() {
		Open("levels/level1.xml");
		TakeOff();
		PressBomb(1);
		FlyTo(5, 45);
		Release(1);
		assertTrue(mPlane.mBombManager.mBomsLeft < 100);
		FlyTo(4, 70);
		TurnAround();
		FlyTo(4, 60);
		// low power, a slow descent onto the base, and power off on the wheels
		Throttle(0.3f);
		Press(DPadX(), DPAD_Y, 0);
		while (!mPlane.mCommonData.mWheelTouchingBase && !mPlane.mCommonData.mDamaged) {
			// Aims at a sink rate of -0.8. Example: falling at -2 gives 0.6, a drag 1.02 below the
			// pad, which pitches up on the inverted axis and slows the descent.
			float sink = (-0.8f - mPlane.mAircraft.mBody.getLinearVelocity().y) * 0.5f;
			mUI.touchDragged(ScreenX(DPadX()), ScreenY(DPAD_Y - MathUtils.clamp(sink, -1, 1) * 1.7f), 0);
			TestGame.Render(mGame, 1);
		}
		Release(0);
		Throttle(0);
		// Allows up to 300 frames to roll to a stop with the power off.
		for (int i = 0; i < 300 && !mPlane.mLanded; i++)
			TestGame.Render(mGame, 1);
		assertTrue(mPlane.mLanded);
		// The plane must come to rest between x 2 and 44.
		assertTrue(Position().x > 2 && Position().x < 44);
		// parked: refuelled, rearmed, and the weapon choice is offered again
		TestGame.Render(mGame, 5);
		assertEquals(1, mPlane.mCommonData.mFuel, 0);
		assertEquals(100, mPlane.mBombManager.mBomsLeft);
		assertEquals(UISystem.STATE_SELECTION, mUI.mStateInfo);
	}
}
