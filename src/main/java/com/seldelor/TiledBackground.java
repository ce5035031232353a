/*
 * A parallax strip made of sixteen tall tiles from a named atlas, repeated to the left and right.
 * Draw moves the given camera to a tenth of its x for the parallax effect, draws only the tiles
 * that cover the visible width with blending off, then puts the camera and batch projection back.
 * Draw begins and ends the batch itself, so the batch must not be begun when it is called.
 */
package com.seldelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;

public class TiledBackground {
	/**
	 * Each tile is 3 units wide and 24 tall and sits at y = 0; Draw sets only its x.
	 */
	private static final float TILE_WIDTH = 3.0f;
	private static final float TILE_HEIGHT = 24.0f;
	private static final int TILES_NUM = 16;
	public TextureAtlas mTextureAtlas;
	private Sprite[] mArrayTiles;
	
	private void IniSprite(String name)
	{
		// The atlas is loaded from the texture folder and owned by this object, and Dispose
		// releases it.
		mTextureAtlas = new TextureAtlas(Gdx.files.internal("texture/" + name));
		mArrayTiles = new Sprite[TILES_NUM];
		Sprite sprite = mTextureAtlas.createSprite("background301");
		sprite.setSize(TILE_WIDTH, TILE_HEIGHT);
		sprite.setOrigin(0, 0);
		sprite.setPosition(0, 0);
		mArrayTiles[0] = sprite;
		
		sprite = mTextureAtlas.createSprite("background302");
		sprite.setSize(TILE_WIDTH, TILE_HEIGHT);
		sprite.setOrigin(0, 0);
		sprite.setPosition(0, 0);
		mArrayTiles[1] = sprite;
		
		sprite = mTextureAtlas.createSprite("background303");
		sprite.setSize(TILE_WIDTH, TILE_HEIGHT);
		sprite.setOrigin(0, 0);
		sprite.setPosition(0, 0);
		mArrayTiles[2] = sprite;
		
		sprite = mTextureAtlas.createSprite("background304");
		sprite.setSize(TILE_WIDTH, TILE_HEIGHT);
		sprite.setOrigin(0, 0);
		sprite.setPosition(0, 0);
		mArrayTiles[3] = sprite;
		
		sprite = mTextureAtlas.createSprite("background305");
		sprite.setSize(TILE_WIDTH, TILE_HEIGHT);
		sprite.setOrigin(0, 0);
		sprite.setPosition(0, 0);
		mArrayTiles[4] = sprite;
		
		sprite = mTextureAtlas.createSprite("background306");
		sprite.setSize(TILE_WIDTH, TILE_HEIGHT);
		sprite.setOrigin(0, 0);
		sprite.setPosition(0, 0);
		mArrayTiles[5] = sprite;
		
		sprite = mTextureAtlas.createSprite("background307");
		sprite.setSize(TILE_WIDTH, TILE_HEIGHT);
		sprite.setOrigin(0, 0);
		sprite.setPosition(0, 0);
		mArrayTiles[6] = sprite;
		
		sprite = mTextureAtlas.createSprite("background308");
		sprite.setSize(TILE_WIDTH, TILE_HEIGHT);
		sprite.setOrigin(0, 0);
		sprite.setPosition(0, 0);
		mArrayTiles[7] = sprite;
		
		sprite = mTextureAtlas.createSprite("background309");
		sprite.setSize(TILE_WIDTH, TILE_HEIGHT);
		sprite.setOrigin(0, 0);
		sprite.setPosition(0, 0);
		mArrayTiles[8] = sprite;
		
		sprite = mTextureAtlas.createSprite("background310");
		sprite.setSize(TILE_WIDTH, TILE_HEIGHT);
		sprite.setOrigin(0, 0);
		sprite.setPosition(0, 0);
		mArrayTiles[9] = sprite;
		
		sprite = mTextureAtlas.createSprite("background311");
		sprite.setSize(TILE_WIDTH, TILE_HEIGHT);
		sprite.setOrigin(0, 0);
		sprite.setPosition(0, 0);
		mArrayTiles[10] = sprite;
		
		sprite = mTextureAtlas.createSprite("background312");
		sprite.setSize(TILE_WIDTH, TILE_HEIGHT);
		sprite.setOrigin(0, 0);
		sprite.setPosition(0, 0);
		mArrayTiles[11] = sprite;
		
		sprite = mTextureAtlas.createSprite("background313");
		sprite.setSize(TILE_WIDTH, TILE_HEIGHT);
		sprite.setOrigin(0, 0);
		sprite.setPosition(0, 0);
		mArrayTiles[12] = sprite;
		
		sprite = mTextureAtlas.createSprite("background314");
		sprite.setSize(TILE_WIDTH, TILE_HEIGHT);
		sprite.setOrigin(0, 0);
		sprite.setPosition(0, 0);
		mArrayTiles[13] = sprite;
		
		sprite = mTextureAtlas.createSprite("background315");
		sprite.setSize(TILE_WIDTH, TILE_HEIGHT);
		sprite.setOrigin(0, 0);
		sprite.setPosition(0, 0);
		mArrayTiles[14] = sprite;
		
		sprite = mTextureAtlas.createSprite("background316");
		sprite.setSize(TILE_WIDTH, TILE_HEIGHT);
		sprite.setOrigin(0, 0);
		sprite.setPosition(0, 0);
		mArrayTiles[15] = sprite;
	}
	
	public TiledBackground(String name)
	{
		IniSprite(name);
	}
	
	/**
	 * A scratch vector that holds the camera position while the parallax offset is applied, so no
	 * new vector is allocated each frame.
	 */
	private Vector3 pos = new Vector3();
	
	public void Draw(SpriteBatch spriteBatch, OrthographicCamera camera)
	{
		float zoom = camera.zoom;
		pos.set(camera.position);
		// Parallax: the background scrolls at a tenth of the camera speed
		camera.position.set(camera.position.x*0.1f, camera.position.y, 0);
		camera.update();
		spriteBatch.setProjectionMatrix(camera.combined);
		spriteBatch.begin();
		
		float xx;
		int initialCol, lastCol, n;
		
		float width = camera.viewportWidth*zoom;
		
		// The leftmost column is the floor of the view's left edge divided by 3. For example,
		// width 20, zoom 1 and a parallax camera x of 10 give a left edge of 0, so initialCol is
		// 0.
		initialCol = (int)(Math.floor((float)Math.floor(camera.position.x-width/2.0f)/TILE_WIDTH));
		// Continuing that example: 0 + 2 + ceil(20/3) = 9, so nine tiles cover x 0..27, past the
		// right edge at 20. The extra two columns cover tiles that are only partly visible at
		// either end.
		lastCol = initialCol+2+(int)Math.ceil(width/TILE_WIDTH);
		n = lastCol-initialCol;
		
		// Java's % keeps the sign of the dividend, so negative columns give a negative remainder
		// here.
		int index, fistSprite = (initialCol)%TILES_NUM;
		
		// The tiles are drawn without alpha blending.
		spriteBatch.disableBlending();
		
		for(int i=0; i<n; ++i)
		{
			xx = (initialCol+i)*TILE_WIDTH;
			
			index = (fistSprite+i)%TILES_NUM;
			// For example, initialCol = -1 gives index -1 for i = 0, which is shifted to 15, so
			// column -1 shows the last tile and the sequence wraps evenly.
			if(index<0) index+=TILES_NUM;
			
			Sprite sprite = mArrayTiles[index];
			sprite.setPosition(xx, 0);
			sprite.draw(spriteBatch);
		}
		
		// The flush sends the queued tiles while blending is still off, before the state changes
		// back.
		spriteBatch.flush();
		spriteBatch.enableBlending();
		
		spriteBatch.end();
		// The real camera is restored, so later rendering with this camera and batch is not
		// shifted by the parallax position.
		camera.position.set(pos);
		camera.update();
		spriteBatch.setProjectionMatrix(camera.combined);
	}
	
	public void Dispose()
	{
		mTextureAtlas.dispose();
	}
}
