package com.seldelor;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopStarter {

	/**
	 * Opens the game in an 800x480 window, with the desktop host. A minimized window is paused
	 * and, as on a phone, not drawn until it is restored.
	 */
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Biplane");
		config.setWindowedMode(800, 480);
		new Lwjgl3Application(new ScreenManager(new DesktopSystemInterface()) {
			private boolean mPaused;

			@Override
			public void pause() {
				super.pause();
				mPaused = true;
			}

			@Override
			public void resume() {
				mPaused = false;
				super.resume();
			}

			@Override
			public void render() {
				if (!mPaused)
					super.render();
			}
		}, config);
	}
}
