/*
 * Pool that creates a fresh FiringGround whenever none has been freed.
 */
package com.seldelor;

import com.badlogic.gdx.utils.Pool;

public class FiringGroundPool extends Pool<FiringGround> {

	@Override
	protected FiringGround newObject() {
		return new FiringGround();
	}
}
