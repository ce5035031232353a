/*
 * Holds every island of a level, built in XML order from its "island" children, and forwards
 * Update, Draw and completion checks to each. Save gathers each island's JSON into one map, stores
 * it under the "IslandManager" key of the "Wof" preferences and flushes; Load reads it back and
 * hands each string to the island at the same index, so it needs islands built from the same level
 * data.
 */
package com.seldelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.XmlReader;

import java.io.StringWriter;

public class IslandManager {
	public Array<Island> mIslands;

	public IslandManager(XmlReader.Element elements,World world,Plane plane,TextureAtlas atlas,int difficulty)
	{
		mIslands=new Array<Island>();
		readIsland(elements,world,plane,atlas,difficulty);
	}
	
	public void Save()
	{
		OrderedMap <String,Comparable>tmp=new OrderedMap<String,Comparable>();
		tmp.put("size", mIslands.size);
		int size=mIslands.size;
		for (int i=0;i<size;i++)
		{
			Island is=mIslands.get(i);
			// Quotes in the nested island JSON become "[quote]" here and are restored in Load, so
			// that marker must never appear in an island's own text. Passing i lets each island
			// key its enemy-plane saves.
			String js=is.Save(i).replace("\"","[quote]");
			tmp.put("island_"+i, js);

			
		}
		 StringWriter jsonText = new StringWriter();
	     Json json = new Json();
	     json.toJson(tmp,jsonText);
		 Preferences pref = Gdx.app.getPreferences("Wof");
		 pref.putString("IslandManager", jsonText.toString());
		 // flush writes the preferences out; values put without a flush may not persist.
		 pref.flush();
		
	}
	
	public void Load()
	{

    	 Preferences pref = Gdx.app.getPreferences("Wof");
	     String read=pref.getString("IslandManager");		
		Json json = new Json();
		OrderedMap<String,Comparable> tmp = json.fromJson(OrderedMap.class, read);

		// The count is read through Float.valueOf, which accepts either "2" or "2.0". Islands are
		// looked up by index, so at least this many must exist.
		int size=(int) Float.valueOf(tmp.get("size").toString()).floatValue();		
		for (int i=0;i<size;i++)
		{
			Island is=mIslands.get(i);
			String js=tmp.get("island_"+i).toString().replace("[quote]","\"");
			is.Load(js,i);
		}

	}
	
	/**
	 * Returns true only when every island is cleared, and true for a level with no islands.
	 * Checking stops at the first uncleared island, so later islands do not run their own
	 * completion check in that call.
	 */
	public boolean isGameOver()
	{

		int size=mIslands.size;
		for (int i=0;i<size;i++)
		{
			Island is=mIslands.get(i);
			if (!is.isGameOver()) return false;
		}
		
		return true;
	}
	
	public void Update(float dt)
	{
		int size=mIslands.size;
		for (int i=0;i<size;i++)
		{
			Island is=mIslands.get(i);
			is.Update(dt);
		}
	}
	
	public void Draw(SpriteBatch spriteBatch)
	{
		int size=mIslands.size;
		for (int i=0;i<size;i++)
		{
			Island is=mIslands.get(i);
			is.Draw(spriteBatch);
		}

	}
	
	private void readIsland(XmlReader.Element elements,World world,Plane plane,TextureAtlas atlas,int difficulty)
	{
		Array<XmlReader.Element> islandElements = elements.getChildrenByName("island");
		for(int i=0;i<islandElements.size;i++) 
		{


			Island island=new Island(islandElements.get(i),world, plane, atlas,difficulty);
			mIslands.add(island);
		}
		
	}
}
