/*
 * Loads eleven sound effects in a fixed order, so each SOUND_ constant is the index of its clip.
 * Play and Loop honour mSoundEnable and return the libgdx instance id, or 0 when they skip
 * playing. The stop, volume and pitch calls ignore the flag and take that instance id. Dispose
 * stops and then releases every clip.
 */
package com.seldelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;

public class SoundSystem {
	private Array<Sound> mSounds;
	public boolean mSoundEnable = true;
	
	/**
	 * These values must match the load order in the constructor, so adding a sound means adding
	 * both a constant and a load at the matching position.
	 */
	public static final int SOUND_MAN_DEADING = 0;
	public static final int SOUND_BOMD_EXPLOSION = 1;
	public static final int SOUND_GUN_ANTIAIR = 2;
	public static final int SOUND_MACHINEGUN = 3;
	public static final int SOUND_ENGINE = 4;
	public static final int SOUND_SKID = 5;
	public static final int SOUND_SKID_SHORT = 6;
	public static final int SOUND_MOTOR_OFF = 7;
	public static final int SOUND_MISSIL = 8;
	public static final int SOUND_WATER = 9;
	public static final int SOUND_TURNING = 10;
	
	public SoundSystem()
	{
		mSounds = new Array<Sound>();
		Sound s;
		
		s = Gdx.audio.newSound(Gdx.files.internal("sound/mandeading.mp3"));
		mSounds.add(s);
		
		s = Gdx.audio.newSound(Gdx.files.internal("sound/bombexplosion.mp3"));
		mSounds.add(s);
		
		s = Gdx.audio.newSound(Gdx.files.internal("sound/gunantiair.mp3"));
		mSounds.add(s);
		
		s = Gdx.audio.newSound(Gdx.files.internal("sound/machinegun4.mp3"));
		mSounds.add(s);
		
		s = Gdx.audio.newSound(Gdx.files.internal("sound/planeengine16.wav"));
		mSounds.add(s);
		
		s = Gdx.audio.newSound(Gdx.files.internal("sound/skid.mp3"));
		mSounds.add(s);
		
		s = Gdx.audio.newSound(Gdx.files.internal("sound/skidshort.mp3"));
		mSounds.add(s);
		
		s = Gdx.audio.newSound(Gdx.files.internal("sound/motoroff.mp3"));
		mSounds.add(s);
		
		s = Gdx.audio.newSound(Gdx.files.internal("sound/missil2.mp3"));
		mSounds.add(s);
		
		s = Gdx.audio.newSound(Gdx.files.internal("sound/water.mp3"));
		mSounds.add(s);
		
		s = Gdx.audio.newSound(Gdx.files.internal("sound/turning.wav"));
		mSounds.add(s);
	}
	
	public long Play(int id, float volume)
	{
		// 0 is returned when sound is disabled or the id is not below the number of loaded clips.
		long aux = 0;
		
		if(mSoundEnable && id<mSounds.size)
		{
			Sound s = mSounds.get(id);
			aux = s.play(volume);
		}
		
		return aux;
	}
	
	public long Loop(int id, float volume)
	{
		long aux = 0;
		
		if(mSoundEnable && id<mSounds.size)
		{
			Sound s = mSounds.get(id);
			aux = s.loop(volume);
		}
		
		return aux;
	}
	
	public void Stop(int id)
	{
		// Stop does not check mSoundEnable, so sounds started before sound was turned off can
		// still be stopped.
		if(id<mSounds.size)
		{
			Sound s = mSounds.get(id);
			s.stop();
		}
	}
	
	/**
	 * sound picks the clip, and id is the instance returned by Play or Loop, so only that one
	 * playback stops.
	 */
	public void StopById(int sound, long id)
	{
		if(sound<mSounds.size)
		{
			Sound s = mSounds.get(sound);
			s.stop(id);
		}
	}
	
	/**
	 * identifier is an instance id from Play or Loop, and the volume applies only to that
	 * playback.
	 */
	public void SetVolume(int id, long identifier, float volumen)
	{
		if(id<mSounds.size)
		{
			Sound s = mSounds.get(id);
			s.setVolume(identifier, volumen);
		}
	}
	
	public void SetPitch(int id, long identifier, float pitch)
	{
		if(id<mSounds.size)
		{
			Sound s = mSounds.get(id);
			s.setPitch(identifier, pitch);
		}
	}
	
	public void StopAll()
	{
		int size = mSounds.size;
		for(int i=0; i<size; ++i)
		{
			Sound s = mSounds.get(i);
			s.stop();
		}
	}
	
	public void Dispose()
	{
		int size = mSounds.size;
		for(int i=0; i<size; ++i)
		{
			Sound s = mSounds.get(i);
			// Each clip is stopped before it is disposed, so nothing is still playing when its
			// resources are freed.
			s.stop();
			s.dispose();
		}
	}
}
