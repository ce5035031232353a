package com.seldelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.tiled.TileAtlas;
import com.badlogic.gdx.graphics.g2d.tiled.TileMapRenderer;
import com.badlogic.gdx.graphics.g2d.tiled.TiledLoader;
import com.badlogic.gdx.graphics.g2d.tiled.TiledMap;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.XmlReader;

public class MyTiledMap 
{
	TiledMap mMap;
	TileAtlas mAtlas;			
	TileMapRenderer mTileMapRenderer;
	
	public MyTiledMap()
	{
	}
	
	public MyTiledMap(XmlReader.Element tiledMapData, World world) 
	{
		String name = ((XmlReader.Element) tiledMapData.getChildrenByName("tilemap").get(0)).get("file", "");
		FileHandle tiledMapFileHandle = Gdx.files.internal("tiledmaps/" + name + ".tmx");
		FileHandle tiledMapPath = Gdx.files.internal("tiledmaps/");
		mMap = TiledLoader.createMap(tiledMapFileHandle);
		// The tile images are looked up relative to the tiledmaps/ folder.
		mAtlas = new TileAtlas(mMap, tiledMapPath);
		final int BLOCK_WIDTH = 2;
		final int BLOCK_HEIGHT = 8;
		// The renderer caches the map in blocks of 2 by 8 tiles.
		mTileMapRenderer = new TileMapRenderer(mMap, mAtlas, BLOCK_WIDTH, BLOCK_HEIGHT, 1.0f, 1.0f);
	}
	
	public void draw(OrthographicCamera camera)
	{
		// The renderer keeps its own projection matrix, so it is copied from the camera on each
		// draw to follow the camera.
		mTileMapRenderer.getProjectionMatrix().set(camera.combined);
		mTileMapRenderer.render(camera);
	}
	
	public void Dispose()
	{
		mTileMapRenderer.dispose();
		mAtlas.dispose();
	}

}
