/*
 * Screen that creates a Help object when shown, draws and updates it every frame, and disposes it
 * with the screen. The Android back key is caught for the whole app.
 */
package com.seldelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;

public class HelpManager implements Screen {
	private Help mHelp;
	private ScreenManager mGame;
	
	public HelpManager( ScreenManager game ) {
		Gdx.input.setCatchKey( Input.Keys.BACK, true );
		
		mGame = game;
	}
	
	
	public void dispose() {
		// dispose can come before show, when mHelp is still null.
		if( mHelp != null ) {
			mHelp.Dispose();
		}
	}

	public void hide() {
	}

	public void pause() {
	}

	public void render(float delta) {
		// Relies on show having created mHelp first.
		mHelp.Draw();
		mHelp.Update( 0.000000000001f );
	}

	public void resize(int width, int height) {
	}


	public void resume() {
		Gdx.gl.glClearColor( 0.2f, 0.5f, 1.f, 1 );
	}
	
	
	public void show() {
		mHelp = new Help( mGame );
	}
}
