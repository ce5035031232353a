/*
 * Builds one island's enemy content from an XML element, then steps, draws, saves and restores it.
 * The constructor reads three kinds of anti-air defence, then nets, then enemy planes into
 * separate lists, and gives every defence the island's single MenManager, which it also registers
 * with the player's plane. Update and Draw walk the lists each frame, and Update ends with
 * isGameOver, which latches mCompleted once every tracked enemy is down. Save and Load address
 * entries by list index, so the island must be rebuilt from the same XML before Load is called.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.XmlReader;

import java.io.StringWriter;

public class Island {
	public Array<AntiAirEnemyDefence> mAntiAirEnemyDefence;
	public Array<AntiAirEnemyDefenceSimple> mAntiAirEnemyDefenceSimple;
	public Array<AntiAirEnemyDefenceArmored> mAntiAirEnemyDefenceArmored;
	public Array<EnemyPlane> mEnemyPlanes;
	public Array<Net> mNets;
	public boolean mCompleted;
	public MenManager mMenManager;
	public final String MESSAGE="ALL ENEMIES ON\nTHE ISLAND ELIMINATED";
	

	/**
	 * Leaves every list and mMenManager null; the fields must be filled in before Update, Draw,
	 * Save or isGameOver is called.
	 */
	public Island()
	{
	}

	/**
	 * difficulty goes both to the island's MenManager and to each enemy plane, and the player's
	 * plane receives the MenManager and every enemy plane so they are reachable beyond this
	 * island.
	 */
	public Island(XmlReader.Element elements,World world,Plane plane,TextureAtlas atlas,int difficulty)
	{
		mCompleted=false;
		// The sprites are static and shared, so they are set from the atlas before any defence or
		// man is created; each new island sets them again from the atlas it is given.
		AntiAirEnemyDefence.IniSprite(atlas);
		AntiAirEnemyDefenceSimple.IniSprite(atlas);
		AntiAirEnemyDefenceArmored.IniSprite(atlas);
		Man.IniSprite(atlas);
		
		mMenManager=new MenManager(world,difficulty);
        // Every defence read below receives this same manager, and the plane's global list holds
        // it as well.
        plane.mMenGlobal.mMenMangers.add(mMenManager);
        
		mAntiAirEnemyDefence=new Array<AntiAirEnemyDefence>();
		mAntiAirEnemyDefenceArmored=new Array<AntiAirEnemyDefenceArmored>();
		mAntiAirEnemyDefenceSimple=new Array<AntiAirEnemyDefenceSimple>();
		mEnemyPlanes=new Array<EnemyPlane>();
		mNets=new Array<Net>();
		// Reading order fixes each object's list index, which Save and Load use as its key;
		// reordering the XML children between saving and loading would pair saved state with the
		// wrong object.
		readAntiAirEnemyDefence( elements, world, plane);
		readAntiAirEnemyDefenceSimple( elements, world, plane);
		readAntiAirEnemyDefenceArmored( elements, world, plane);
		readNet(elements,world,atlas);
		
		readEPlane( elements,world,atlas,plane,difficulty);
	}
	
	/**
	 * Returns JSON of flags and per-defence strings keyed "aad_i", "aadS_i" and "aadA_i". Enemy
	 * planes are not in the returned string; each saves itself under "_ENEMY" plus the island's
	 * index and its own.
	 */
	public String Save(int island)
	{	
		// Values are typed as Comparable so the flag, the counts and each defence's own JSON
		// string can share one map.
		OrderedMap <String,Comparable>tmp=new OrderedMap<String,Comparable>();
		tmp.put("mCompleted", mCompleted);
		
		//AntiAirEnemyDefence
		tmp.put("sizeAAD", mAntiAirEnemyDefence.size);
		int size=mAntiAirEnemyDefence.size;
		for (int i=0;i<size;i++)
		{
			AntiAirEnemyDefence aad=mAntiAirEnemyDefence.get(i);
			String js=aad.Save();
			tmp.put("aad_"+i, js);

			
		}
		
		//AntiAirEnemyDefenceSimple
		tmp.put("sizeAADS", mAntiAirEnemyDefenceSimple.size);
		int sizeS=mAntiAirEnemyDefenceSimple.size;
		for (int i=0;i<sizeS;i++)
		{
			AntiAirEnemyDefenceSimple aadS=mAntiAirEnemyDefenceSimple.get(i);
			String js=aadS.Save();
			tmp.put("aadS_"+i, js);

			
		}
		//AntiAirEnemyDefenceArmored

		tmp.put("sizeAADA", mAntiAirEnemyDefenceArmored.size);
		int sizeA=mAntiAirEnemyDefenceArmored.size;
		for (int i=0;i<sizeA;i++)
		{
			AntiAirEnemyDefenceArmored aadA=mAntiAirEnemyDefenceArmored.get(i);
			String js=aadA.Save();
			tmp.put("aadA_"+i, js);

		}
		
		 StringWriter jsonText = new StringWriter();
	     Json json = new Json();
	     json.toJson(tmp,jsonText);
	     
	     //Save enemies
		 int size4=mEnemyPlanes.size;
			for (int i=0;i<size4;i++)
			{
				EnemyPlane ep=mEnemyPlanes.get(i);
				// With island 2 and plane 0 the key is "_ENEMY2_0"; EnemyPlane.Save receives only
				// this key, and Load rebuilds it the same way.
				ep.Save("_ENEMY"+island+"_"+i);
			}
	     
	     
		return jsonText.toString();
		
	}
	
	public void Load(String jsonString,int island)
	{

		Json json = new Json();
		OrderedMap<String,Comparable> tmp = json.fromJson(OrderedMap.class, jsonString);
		// Going through toString lets Boolean.valueOf accept the flag whether it arrives as a
		// Boolean or as text; anything other than "true", ignoring case, gives false.
		mCompleted=Boolean.valueOf(tmp.get("mCompleted").toString());

		
		//AntiAirEnemyDefence
		int size=(int) Float.valueOf(tmp.get("sizeAAD").toString()).floatValue();
		
		// The count is read through Float.valueOf, so "3" and "3.0" both give 3. Each index must
		// already exist in mAntiAirEnemyDefence, so the island has to hold at least as many
		// defences as were saved.
		for (int i=0;i<size;i++)
		{
			AntiAirEnemyDefence aad=mAntiAirEnemyDefence.get(i);
			String js=tmp.get("aad_"+i).toString();
			aad.Load(js);
		}
		//AntiAirEnemyDefenceSimple
		int sizeS=(int) Float.valueOf(tmp.get("sizeAADS").toString()).floatValue();
		
		
		for (int i=0;i<sizeS;i++)
		{
			AntiAirEnemyDefenceSimple aad=mAntiAirEnemyDefenceSimple.get(i);
			String js=tmp.get("aadS_"+i).toString();
			aad.Load(js);
		}
		//AntiAirEnemyDefenceArmored

		int sizeA=(int) Float.valueOf(tmp.get("sizeAADA").toString()).floatValue();

		
		for (int i=0;i<sizeA;i++)
		{
			AntiAirEnemyDefenceArmored aad=mAntiAirEnemyDefenceArmored.get(i);
			String js=tmp.get("aadA_"+i).toString();
			aad.Load(js);
		}
		
		//Load enemies
	  	int size4=mEnemyPlanes.size;
		// Enemy planes use the current list size, not a saved count, and each loads from the same
		// "_ENEMY" key that Save built from the island and plane index.
		for (int i=0;i<size4;i++)
		{
			EnemyPlane ep=mEnemyPlanes.get(i);
			ep.Load("_ENEMY"+island+"_"+i);
		}
		
	}
	
	/**
	 * The island counts as cleared only when the men manager reports game over, every defence in
	 * all three lists is over and every enemy plane is destroyed; nets are not checked. The first
	 * survivor found returns false at once.
	 */
	public boolean isGameOver()
	{
		if (mCompleted) return true;
		if (mMenManager.isGameOver())
		{
			int size=mAntiAirEnemyDefence.size;
			for (int i=0;i<size;i++)
			{
				AntiAirEnemyDefence a=mAntiAirEnemyDefence.get(i);
				if (!a.isGameOver()) return false;
			}
			
			int sizeS=mAntiAirEnemyDefenceSimple.size;
			for (int i=0;i<sizeS;i++)
			{
				AntiAirEnemyDefenceSimple aS=mAntiAirEnemyDefenceSimple.get(i);
				if (!aS.isGameOver()) return false;
			}
			int sizeA=mAntiAirEnemyDefenceArmored.size;
			for (int i=0;i<sizeA;i++)
			{
				AntiAirEnemyDefenceArmored aA=mAntiAirEnemyDefenceArmored.get(i);
				if (!aA.isGameOver()) return false;
			}
			
			int size4=mEnemyPlanes.size;
			for (int i=0;i<size4;i++)
			{
				EnemyPlane ep=mEnemyPlanes.get(i);
				if (!ep.mDestroyed) return false;
			}
			// Reached only on the first clearing call, since mCompleted then short-circuits every
			// later call, so the message shows once.
			Level.mUISystem.mGameMessage.Show(MESSAGE, 11);
			mCompleted=true;
			return true;
		}
		return false;
		
	}
	

	private void readAntiAirEnemyDefence(XmlReader.Element elements,World world,Plane plane)
	{
		// Each "AntiAir" child gives a position, a man range and a men count; a missing attribute
		// reads as 0, so an element without x and y lands at the origin.
		Array<XmlReader.Element> aa = elements.getChildrenByName("AntiAir");
		for(int i=0;i<aa.size;i++) 
		{
			float x=aa.get(i).getFloat("x", 0);
			float y=aa.get(i).getFloat("y", 0);
			float manMin=aa.get(i).getFloat("manmin", 0);
			float manMax=aa.get(i).getFloat("manmax", 0);
			int men=aa.get(i).getInt("men", 0);
			
			AntiAirEnemyDefence aad=new AntiAirEnemyDefence(new Vector2(x,y),plane,world,manMin,manMax,mMenManager,men);
			mAntiAirEnemyDefence.add(aad);
		}
		
	}
	private void readAntiAirEnemyDefenceSimple(XmlReader.Element elements,World world,Plane plane)
	{
		Array<XmlReader.Element> aa = elements.getChildrenByName("AntiAirSimple");
		for(int i=0;i<aa.size;i++) 
		{
			float x=aa.get(i).getFloat("x", 0);
			float y=aa.get(i).getFloat("y", 0);
			float manMin=aa.get(i).getFloat("manmin", 0);
			float manMax=aa.get(i).getFloat("manmax", 0);	
			int men=aa.get(i).getInt("men", 0);	
			AntiAirEnemyDefenceSimple aad=new AntiAirEnemyDefenceSimple(new Vector2(x,y),plane,world,manMin,manMax,mMenManager,men);	
			mAntiAirEnemyDefenceSimple.add(aad);
		}
		
	}
	private void readAntiAirEnemyDefenceArmored(XmlReader.Element elements,World world,Plane plane)
	{
		Array<XmlReader.Element> aa = elements.getChildrenByName("AntiAirArmored");
		for(int i=0;i<aa.size;i++) 
		{
			float x=aa.get(i).getFloat("x", 0);
			float y=aa.get(i).getFloat("y", 0);
			float manMin=aa.get(i).getFloat("manmin", 0);
			float manMax=aa.get(i).getFloat("manmax", 0);	
			int men=aa.get(i).getInt("men", 0);
			AntiAirEnemyDefenceArmored aad=new AntiAirEnemyDefenceArmored(new Vector2(x,y),plane,world,manMin,manMax,mMenManager,men);
			mAntiAirEnemyDefenceArmored.add(aad);
		}
		
	}
	
	private void readNet(XmlReader.Element elements,World world,TextureAtlas atlas)
	{
		Array<XmlReader.Element> n = elements.getChildrenByName("net");
		for(int i=0;i<n.size;i++) 
		{
			float x=n.get(i).getFloat("x", 0);
			float y=n.get(i).getFloat("y", 0);
			// length is read as a whole number and passed to Net with the position and atlas.
			int length=n.get(i).getInt("length", 0);
			
			Net net=new Net(new Vector2(x,y),atlas,length,world);
			mNets.add(net);
		}
		
	}
	//################EnemyPlane################
	private void readEPlane(XmlReader.Element elements,World world,TextureAtlas atlas,Plane plane,int difficulty)
	{
		Array<XmlReader.Element> n = elements.getChildrenByName("eplane");
		for(int i=0;i<n.size;i++) 
		{
			 // The plane's height bands are read first and assigned to its AI once the plane
			 // exists.
			 Array<EnemyPlaneMinY> minY=readEPlaneMinY(n.get(i));
			
			float x=n.get(i).getFloat("xStart", 0);
			float y=n.get(i).getFloat("yStart", 0);
			// min and max are read as whole numbers and widened to float for the EnemyPlane
			// constructor.
			float min=n.get(i).getInt("min", 0);
			float max=n.get(i).getInt("max", 0);
			EnemyPlane ep=new EnemyPlane(atlas,world,new Vector2(x,y),difficulty,plane,min,max);
			ep.mAI.mEnemyPlaneMinY=minY;
			mEnemyPlanes.add(ep);
			// Each plane is also added to the global enemy-plane manager reached through the
			// player's plane, so it is known outside this island.
			plane.mGlobalEnemyPlane.mEPlaneManger.add(ep);
		}
		
	}
	
	
	/**
	 * Builds one EnemyPlaneMinY per "height" child in document order; a plane element with no such
	 * child yields an empty list.
	 */
	private Array<EnemyPlaneMinY> readEPlaneMinY(XmlReader.Element elements)
	{
		 Array<EnemyPlaneMinY> minY=new Array<EnemyPlaneMinY>();
		 
		 Array<XmlReader.Element> n = elements.getChildrenByName("height");
			for(int i=0;i<n.size;i++) 
			{
				float min=n.get(i).getFloat("min", 0);
				float max=n.get(i).getFloat("max", 0);
				// hmin and hmax are read as whole numbers, unlike min and max, which keep
				// fractions.
				float hmin=n.get(i).getInt("hmin", 0);
				float hmax=n.get(i).getInt("hmax", 0);
				EnemyPlaneMinY my=new EnemyPlaneMinY(min, max, hmin, hmax);
				minY.add(my);
			}
		return minY;
		
	}
	
	
	
	/**
	 * Defences step before the men manager and the enemy planes; the closing isGameOver call is
	 * what sets mCompleted and shows the message, and its result is dropped.
	 */
	public void Update(float dt)
	{
		int size=mAntiAirEnemyDefence.size;
		for (int i=0;i<size;i++)
		{
			AntiAirEnemyDefence aad=mAntiAirEnemyDefence.get(i);
			aad.Update(dt);
		}
		
		int size2=mAntiAirEnemyDefenceSimple.size;
		for (int i=0;i<size2;i++)
		{
			AntiAirEnemyDefenceSimple aad=mAntiAirEnemyDefenceSimple.get(i);
			aad.Update(dt);
		}
		int size3=mAntiAirEnemyDefenceArmored.size;
		for (int i=0;i<size3;i++)
		{
			AntiAirEnemyDefenceArmored aad=mAntiAirEnemyDefenceArmored.get(i);
			aad.Update(dt);
		}
		mMenManager.Update(dt);
		//enemy planes
		int size4=mEnemyPlanes.size;
		for (int i=0;i<size4;i++)
		{
			EnemyPlane ep=mEnemyPlanes.get(i);
			ep.Update(dt);
		}
		isGameOver();
	}
	
	/**
	 * SpriteBatch draws in call order, so later lists overlap earlier ones: defences first, then
	 * nets, then men, with enemy planes on top.
	 */
	public void Draw(SpriteBatch spriteBatch)
	{
		int size=mAntiAirEnemyDefence.size;
		for (int i=0;i<size;i++)
		{
			AntiAirEnemyDefence aad=mAntiAirEnemyDefence.get(i);
			aad.Draw(spriteBatch);
		}
		
		int size2=mAntiAirEnemyDefenceSimple.size;
		for (int i=0;i<size2;i++)
		{
			AntiAirEnemyDefenceSimple aad=mAntiAirEnemyDefenceSimple.get(i);
			aad.Draw(spriteBatch);
		}
		int size3=mAntiAirEnemyDefenceArmored.size;
		for (int i=0;i<size3;i++)
		{
			AntiAirEnemyDefenceArmored aad=mAntiAirEnemyDefenceArmored.get(i);
			aad.Draw(spriteBatch);
		}
		int sizeN=mNets.size;
		for (int i=0;i<sizeN;i++)
		{
			Net n=mNets.get(i);
			n.Draw(spriteBatch);
		}
		mMenManager.Draw(spriteBatch);
		//enemy planes
		int size4=mEnemyPlanes.size;
		for (int i=0;i<size4;i++)
		{
			EnemyPlane ep=mEnemyPlanes.get(i);
			ep.Draw(spriteBatch);
		}
		
	}
}
