/*
 * Creates a fresh BackgroundTile when no freed one is waiting.
 */
package com.seldelor;

import com.badlogic.gdx.utils.Pool;

public class BackgroundTilePool extends Pool<BackgroundTile>
{
	@Override
	protected BackgroundTile newObject() {
		
		return new BackgroundTile();
	}

}
