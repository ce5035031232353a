/*
 * Keeps the list of enemy planes and passes each bomb or rocket to every plane in it, in list
 * order, so each plane can react to it.
 */
package com.seldelor;

import com.badlogic.gdx.utils.Array;

public class GlobalEnemyPlane {
	public Array<EnemyPlane> mEPlaneManger;
	
	public GlobalEnemyPlane()
	{
		mEPlaneManger = new Array<EnemyPlane>();
	}

	public void Bomb( Bomb dBomb )
	{
		// The size is read once, so planes added while the loop runs are not visited in this pass.
		for(int i=0, n= mEPlaneManger.size; i<n; i++)
        {
			mEPlaneManger.get(i).Bomb( dBomb );
        }
	}
	
	public void Rocket( Rocket ptRocket )
	{
		for(int i=0, n= mEPlaneManger.size; i<n; i++)
        {
			mEPlaneManger.get(i).Rocket( ptRocket );
        }
	}
}
