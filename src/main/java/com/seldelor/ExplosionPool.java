/*
 * Pool that builds a new Explosion whenever no freed one is available.
 */
package com.seldelor;

import com.badlogic.gdx.utils.Pool;

public class ExplosionPool extends Pool<Explosion> {

	@Override
	protected Explosion newObject() {
		return new Explosion();
	}
}
