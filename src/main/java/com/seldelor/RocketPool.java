/*
 * Supplies Rockets to RocketManager, creating a new inactive rocket in the stored world when no
 * freed one is available.
 */
package com.seldelor;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Pool;

public class RocketPool extends Pool<Rocket> {
	
	private World mWorld;
	
	public RocketPool() {
	}
	
	public RocketPool(World world) {
		mWorld = world;
	}

	@Override
	protected Rocket newObject() {
		return new Rocket(mWorld);
	}
}
