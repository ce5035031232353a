/*
 * Forwards bomb and rocket events to each MenManager in mMenMangers, and stores all of their state
 * as one entry named "MenGlobal" in the "Wof" preferences. Save nests each manager's JSON text
 * inside an outer JSON map. Load writes it back into managers already in the list, matched by
 * index.
 */
package com.seldelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.OrderedMap;

import java.io.StringWriter;

public class MenGlobal 
{
	public Array<MenManager> mMenMangers = new Array<MenManager>();
	
	public void Bomb(Bomb bomb)
	{
		for(int i=0, size = mMenMangers.size; i < size; i++)
		{
			mMenMangers.get(i).Bomb(bomb);
		}
	}
	
	public void Rocket(Rocket rocket)
	{
		for(int i=0, size = mMenMangers.size; i < size; i++)
		{
			mMenMangers.get(i).Rocket(rocket);
		}
	}
	
	public void Save() 
	{
		OrderedMap<String, Comparable> tmp = new OrderedMap<String, Comparable>();
		int size = mMenMangers.size;
		// The count is stored first so that Load knows how many "menmanager_" keys to read.
		tmp.put("size", size);
		for(int i=0; i < size; i++)
		{
			MenManager m = mMenMangers.get(i);
			// Double quotes in the nested JSON are swapped for a marker so that the text sits in
			// the outer map as a plain string value. Load reverses the swap before handing the
			// text back.
			String js = m.Save().replace("\"", "[quote]");
			tmp.put("menmanager_" + i, js);
		}
		
		StringWriter jsonText = new StringWriter();
		Json json = new Json();
		json.toJson(tmp, jsonText);
		
		Preferences pref = Gdx.app.getPreferences("Wof");
		pref.putString("MenGlobal", jsonText.toString());
		pref.flush();		
	}

	public void Load() 
	{
		Preferences pref = Gdx.app.getPreferences("Wof");
		String read = pref.getString("MenGlobal");
		Json json = new Json();

		OrderedMap<String, Comparable> tmp = json.fromJson(OrderedMap.class, read);
		// The count is read through its text as a float and then truncated, so any numeric type
		// the JSON reader returns will parse.
		int size = (int)Float.valueOf(tmp.get("size").toString()).floatValue();
		for(int i=0; i < size; i++)
		{
			// Load does not create managers: the list must already hold at least "size" of them,
			// in the order Save used.
			MenManager m = mMenMangers.get(i);
			String js = tmp.get("menmanager_" + i).toString().replace("[quote]", "\"");
			m.Load(js);
		}
	}
}
