/*
 * Keeps a row of 40-unit background tiles covering the camera view, drawn with a parallax offset.
 * Tiles come from a pool. Before each draw, check adds tiles at either end until the padded view
 * is covered and returns tiles that have moved more than one tile width past it.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

public class Background 
{
	private static final float SPEED=0.9f;
	private OrthographicCamera mCamera;
	private BackgroundTilePool mBackgroundTilePool;
	private Array<BackgroundTile> mBacgroudTiles;
	public Background()
	{
		
	}
	public Background(float startPosition,CameraSystem cameraSystem, World world)
	{
		mCamera=cameraSystem.mCamera;
		mBackgroundTilePool=new BackgroundTilePool();
		//pre-allocate tiles in the pool
		Array<BackgroundTile> tmp=new Array<BackgroundTile>();
		// Obtaining and then freeing three tiles leaves three ready in the pool.
		for (int i = 0; i < 3; i++) 
		{
			tmp.add(mBackgroundTilePool.obtain());
		}
		for (int i = 0; i < 3; i++) 
		{
			BackgroundTile wt=tmp.get(0);
			tmp.removeIndex(0);
			mBackgroundTilePool.free(wt);
		}
		mBacgroudTiles=new Array<BackgroundTile>();
		BackgroundTile leftTile=mBackgroundTilePool.obtain();
		// Two adjacent tiles start out, the left ending exactly at startPosition.
		leftTile.Set(startPosition-BackgroundTile.SPRITE_WIDTH,0);
		mBacgroudTiles.add(leftTile);
		BackgroundTile rightTile=mBackgroundTilePool.obtain();
		rightTile.Set(startPosition-0,0);
		mBacgroudTiles.add(rightTile);
	}
	public void Draw(SpriteBatch spriteBatch)
	{
		
		check();
		int size=mBacgroudTiles.size;
		// Each tile is shifted by 0.9 of the camera x, so the layer scrolls past at a tenth of the
		// camera's speed.
		float pos=mCamera.position.x*SPEED;
		for (int i = 0; i < size; i++) 
		{
			BackgroundTile b=mBacgroudTiles.get(i);
			b.Draw(spriteBatch,pos);
		}
	}
	private void check()
	{
		OrthographicCamera cam=mCamera;
		float zoom=cam.zoom;
		float halfWidth=cam.viewportWidth*zoom*0.5f;
		// View edges padded by one unit per zoom; e.g. camera x 100, viewport 20, zoom 1 gives
		// minX 89, maxX 111, destroyLX 49.
		float minX=(cam.position.x-halfWidth)-1*zoom;
		float destroyLX=minX-BackgroundTile.SPRITE_WIDTH;
		float maxX=(cam.position.x+halfWidth)+1*zoom;
		float destroyRX=maxX+BackgroundTile.SPRITE_WIDTH;
		float correction=cam.position.x*SPEED;
		//left
		boolean ok=false;
		while(!ok && mBacgroudTiles.size>0)
		{
			BackgroundTile wt=mBacgroudTiles.get(0);
			// With correction 90, a tile at 0 sits at 90, above 89, so a tile at -40 is prepended;
			// it sits at 50, so the loop stops.
			if((wt.mPosition.x+correction)>minX)
			{
				BackgroundTile newWT=mBackgroundTilePool.obtain();
				newWT.Set(wt.mPosition.x-BackgroundTile.SPRITE_WIDTH,0);
				mBacgroudTiles.insert(0, newWT);
			}
			else if((wt.mPosition.x+correction)<destroyLX)
			{
				BackgroundTile destroyWT=mBacgroudTiles.get(0);
				mBacgroudTiles.removeIndex(0);
				mBackgroundTilePool.free(destroyWT);
			}
			else
			{
				ok=true;
			}
		}
		//right
		ok=false;
		while(!ok && mBacgroudTiles.size>0)
		{
			int last=mBacgroudTiles.size-1;
			BackgroundTile wt=mBacgroudTiles.get(last);
			// A tile is appended until the last one's left edge reaches maxX; one whose shifted
			// left edge is beyond destroyRX is freed.
			if((wt.mPosition.x+correction)<maxX)
			{
				BackgroundTile newWT=mBackgroundTilePool.obtain();
				newWT.Set(wt.mPosition.x+BackgroundTile.SPRITE_WIDTH,0);
				mBacgroudTiles.add(newWT);
			}
			else if((wt.mPosition.x+correction)>destroyRX)
			{
				BackgroundTile destroyWT=mBacgroudTiles.get(last);
				mBacgroudTiles.removeIndex(last);
				mBackgroundTilePool.free(destroyWT);
			}
			else
			{
				ok=true;
			}
		}
	}
}
