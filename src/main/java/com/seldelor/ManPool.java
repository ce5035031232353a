/*
 * Supplies Man instances to a Pool; each newly made Man starts at INI_POSITION (10, 0) in mWorld,
 * which stays null after the no-argument constructor.
 */
package com.seldelor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Pool;

public class ManPool extends Pool<Man> {

	/** initial position **/
	private final Vector2 INI_POSITION = new Vector2(10.0f, 0.0f);
	
	/** world **/
	private World mWorld;
	
	public ManPool() {
	}
	
	public ManPool(World world) {
		mWorld = world;
	}
	
	@Override
	protected Man newObject() {
		return new Man(INI_POSITION, 1, 0.0f, 0.0f, mWorld);
	}
}
