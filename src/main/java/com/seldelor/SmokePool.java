/*
 * A pool that creates a fresh Smoke when it is empty; each new Smoke starts finished.
 */
package com.seldelor;

import com.badlogic.gdx.utils.Pool;

public class SmokePool extends Pool<Smoke> {

	@Override
	protected Smoke newObject() {
		return new Smoke();
	}
}
