/*
 * Runs the game in libGDX's headless backend and lets tests drive it one frame at a time. The
 * first Start creates the headless application and installs a mocked GL, a graphics spy with a
 * fixed size and frame time, and a mocked input; these stay in the static Gdx fields for every
 * later game in the same run. Each Start then builds a new ScreenManager around a spy of the
 * desktop host. The input mock stores whichever processor the game registers, and Tap sends
 * touches to that processor. It also answers key queries from mKeys.
 */
package com.seldelor;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;

import java.nio.IntBuffer;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/** Runs the game headless on an 800x480 screen with a mocked GL, driven frame by frame. */
public class TestGame {
	/**
	 * Keys reported as held; tests add and clear them between frames.
	 */
	public static final Set<Integer> mKeys = new HashSet<Integer>();
	/**
	 * The processor the game registered last, which receives Tap's touches.
	 */
	private static InputProcessor mProcessor;

	/** A new game on cleared preferences, started as DesktopStarter starts it; its host is a spy. */
	public static ScreenManager Start() {
		return Start(true);
	}

	public static ScreenManager Start(boolean clear) {
		// Gdx.app stays set once created, so the headless setup runs only once per run and later
		// calls reuse its mocks.
		if (Gdx.app == null) {
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			config.preferencesDirectory = ".prefs-test/";
			new HeadlessApplication(new ApplicationAdapter() {}, config);
			GL20 gl = mock(GL20.class);
			// Non-zero ids let shaders, programs, buffers and textures be created, since the GL
			// mock would otherwise return 0.
			doReturn(1).when(gl).glCreateShader(anyInt());
			doReturn(1).when(gl).glCreateProgram();
			doReturn(1).when(gl).glGenBuffer();
			doReturn(1).when(gl).glGenTexture();
			// Writes 1 into the status buffer, so every shader compiles and every program links as
			// successful.
			doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
			doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
			Gdx.gl = Gdx.gl20 = gl;
			ShaderProgram.pedantic = false;
			Graphics graphics = spy(Gdx.graphics);
			doReturn(800).when(graphics).getWidth();
			doReturn(480).when(graphics).getHeight();
			// Every frame advances game time by exactly 1/30 s, however long it actually took.
			doReturn(1 / 30f).when(graphics).getDeltaTime();
			Gdx.graphics = graphics;
			Input input = mock(Input.class);
			doAnswer(i -> mKeys.contains(i.getArgument(0))).when(input).isKeyPressed(anyInt());
			// Records the processor instead of handing it to a real input system.
			doAnswer(i -> mProcessor = i.getArgument(0)).when(input).setInputProcessor(any());
			Gdx.input = input;
		}
		if (clear) {
			// Clears and flushes the preferences, so neither a new game nor a later restart with
			// clear false sees values from an earlier test.
			Gdx.app.getPreferences("Wof").clear();
			Gdx.app.getPreferences("Wof").flush();
		}
		mKeys.clear();
		// The host is a spy, so tests can check its calls with verify or call its real methods.
		ScreenManager game = new ScreenManager(spy(new DesktopSystemInterface()));
		game.create();
		return game;
	}

	/** Renders frames of 1/30 s until the condition holds; fails after ten seconds. */
	public static void RenderUntil(ScreenManager game, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			// The ten seconds are wall-clock time.
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in time");
			game.render();
			try {
				// Sleeps about one frame's 1/30 s, so that parts of the game following the clock
				// keep pace with the fixed frame time.
				Thread.sleep(33);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Renders back to back, without sleeping.
	 */
	public static void Render(ScreenManager game, int frames) {
		for (int i = 0; i < frames; i++)
			game.render();
	}

	/** Taps the screen at a point of the camera's world. */
	public static void Tap(OrthographicCamera camera, float x, float y) {
		// Maps the camera's view onto 800x480 pixels. For a camera 10 high at y 5, world y 10
		// gives row 0 and y 0 gives row 480.
		int screenX = (int) ((x - camera.position.x + camera.viewportWidth / 2f) / camera.viewportWidth * 800);
		int screenY = (int) (480 - (y - camera.position.y + camera.viewportHeight / 2f) / camera.viewportHeight * 480);
		// A game must have registered a processor before this is called.
		InputProcessor processor = mProcessor;
		// A full tap with pointer 0, down and up at the same pixel, with no frame rendered in
		// between.
		processor.touchDown(screenX, screenY, 0, 0);
		processor.touchUp(screenX, screenY, 0, 0);
	}
}
