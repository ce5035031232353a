/*
 * A pool that creates inactive bombs on demand in the world passed to its constructor.
 */
package com.seldelor;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Pool;

public class BombPool extends Pool<Bomb>{

	private World mWorld;
	
	public BombPool(){
		
	}
	public BombPool (World _world )
	{
		mWorld = _world;
	}
	@Override
	protected Bomb newObject( ) {
		return new Bomb( mWorld );
	}

}
