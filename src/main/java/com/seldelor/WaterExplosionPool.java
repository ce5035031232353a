/*
 * Supplies zero-sized WaterExplosion instances whenever the pool has no idle one.
 */
package com.seldelor;

import com.badlogic.gdx.utils.Pool;

public class WaterExplosionPool extends Pool<WaterExplosion> {
    @Override
    protected WaterExplosion newObject(){
        return new WaterExplosion(0,0);
    }

}
