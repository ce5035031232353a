/*
 * Loads a Tiled map, named in level XML data, from the internal "tiledmaps" folder and renders it
 * through an orthographic camera. Dispose frees both the renderer and the map.
 */
package com.seldelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.XmlReader;

public class MyTiledMap 
{
	TiledMap mMap;
	OrthogonalTiledMapRenderer mTileMapRenderer;
	
	public MyTiledMap()
	{
	}
	
	public MyTiledMap(XmlReader.Element tiledMapData, World world) 
	{
		// Reads the "file" attribute of the first "tilemap" child element, so the data must
		// contain at least one such element.
		String name = tiledMapData.getChildrenByName("tilemap").get(0).get("file", "");
		FileHandle tiledMapFileHandle = Gdx.files.internal("tiledmaps/" + name + ".tmx");
		mMap = new TmxMapLoader().load(tiledMapFileHandle.path());
		// One tile is one unit of the world.
		mTileMapRenderer = new OrthogonalTiledMapRenderer(mMap, 1.0f / mMap.getProperties().get("tilewidth", Integer.class));
	}
	
	public void draw(OrthographicCamera camera)
	{
		// The view is set from the camera on each draw, so camera moves show up in the next
		// render.
		mTileMapRenderer.setView(camera);
		mTileMapRenderer.render();
	}
	
	public void Dispose()
	{
		mTileMapRenderer.dispose();
		mMap.dispose();
	}

}
