/*
 * Owns the active bombs. It draws them from a pool, drops them with a cooldown and a
 * per-difficulty supply, and returns them to the pool once they explode or hit water. At most
 * BOMB_MAX bombs stay live; dropping past that recycles the oldest. Explode, Net and Water only
 * set flags, which the next Update acts on. Explosion sounds are throttled by a counter that
 * decays over time. Save and Load store the whole state, including each bomb's own JSON, in
 * preferences.
 */
package com.seldelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.OrderedMap;

import java.io.StringWriter;

public class BombManager {
	private final int BOMBS_START_EASY = 100;
	private final int BOMBS_START_NORMAL = 30;
	private final int BOMBS_START_HARD = 10;
	private final float BOMB_TIMER = 0.15f;
	private final int SOUND_MAX = 5;
	private final float SOUND_DEC_TIME = 0.5f;
	private final int BOMB_MAX = 50;
	public int mBombStar;
	public int mDifficulty;
	public static SoundSystem mSoundSystem;
	
	
	public int mBomsLeft;
	private float mTimer;
	private BombPool mBombPool;
	public int mBombCounter = 0;
	private Array<Bomb> mBombs;
	private int mSoundCounter;
	private float mSoundTimeCounter;
	
	public BombManager(){
		
	}
	public BombManager( World world , int difficulty ) {
		mDifficulty = difficulty;
		// A difficulty matching none of the cases leaves mBombStar at 0, so no bombs can be
		// dropped.
		switch( difficulty ){
			case Level.DIFFICULTY_EASY:
			{
				mBombStar = BOMBS_START_EASY;
			}
			break;
			case Level.DIFFICULTY_NORMAL:
			{
				mBombStar = BOMBS_START_NORMAL;
			}
			break;
			case Level.DIFFICULTY_HARD:
			{
				mBombStar = BOMBS_START_HARD;
			}
			break;
		}
		
		mBomsLeft = mBombStar;
		mBombPool = new BombPool( world );
		mBombs = new Array<Bomb>( );
		mBombCounter = 0;
	}
	public void Save() {
		OrderedMap<String, Comparable> tmp = new OrderedMap<String, Comparable>( );
		tmp.put( "mBomsLeft", mBomsLeft );
		tmp.put( "mTimer", mTimer );
		tmp.put( "mSoundCounter", mSoundCounter );
		tmp.put( "mSoundTimeCounter", mSoundTimeCounter );
		tmp.put( "mBombCounter", mBombCounter );
		tmp.put( "size", mBombs.size );
		
		for( int i = 0 , size = mBombs.size; i < size ; i++ ){
			Bomb b = mBombs.get( i );
			String js = b.Save( );
			// Each bomb is stored as its own JSON text under an indexed key, which Load reads back
			// in order.
			tmp.put( "bomb_" + i, js );
			
		}
		
		StringWriter jsonText = new StringWriter( );
		Json json = new Json( );
		json.toJson( tmp, jsonText );
		Preferences pref = Gdx.app.getPreferences( "Wof" );
		pref.putString( "BombManager", jsonText.toString( ) );
		pref.flush( );
		
	}
	public void Load(){
		Preferences pref = Gdx.app.getPreferences( "Wof" );
		String read = pref.getString( "BombManager" );
		Json json = new Json( );
		OrderedMap<String, Comparable> tmp = json.fromJson( OrderedMap.class, read );
		// Ints are parsed through Float, so the value reads correctly whether the JSON holds it as
		// 30 or 30.0.
		mBomsLeft = (int)Float.valueOf( tmp.get( "mBomsLeft" ).toString( ) ).floatValue( );
		mTimer = Float.valueOf( tmp.get( "mTimer" ).toString( ) );
		mSoundCounter  = (int)Float.valueOf( tmp.get( "mSoundCounter" ).toString( )).floatValue( );
		mBombCounter  = (int)Float.valueOf( tmp.get( "mBombCounter" ).toString( )).floatValue( );
		mSoundTimeCounter  = Float.valueOf( tmp.get( "mSoundTimeCounter" ).toString( )).floatValue( );
		int size  = (int)Float.valueOf( tmp.get( "size" ).toString( )).floatValue( );
		
		
		// Loaded bombs are appended to mBombs, and each pooled body gets its pose, motion and
		// activation from its saved JSON.
		for( int i = 0; i < size ; i++ ){
			Bomb b = mBombPool.obtain( );
			mBombs.add( b );
			String js = tmp.get( "bomb_" + i ).toString( );
			b.Load( js );
		}
		
	}
	
	public void Bomb( Vector2 pos, AircraftState plane , boolean right2Left ) {
		
		// mTimer goes down by dt in Update and resets to BOMB_TIMER on each drop, so a drop
		// happens only after that much time has passed since the last one.
		if( mTimer < 0.0f ) {
			if( mBomsLeft > 0 ) {
				mBombCounter++;
				mBomsLeft--;
				Body bodyPlane = plane.mBody;
				Bomb b = mBombPool.obtain( );
				mBombs.add( b );
				b.mBody.setActive( true );
				// The bomb starts aligned with the plane's direction of travel and with its
				// velocity. The flags are reset because pooled bombs keep their old values.
				float ang =  bodyPlane.getLinearVelocity().angle( );
				float a = ang % 360.0f;
				if( a < 0.0f )
					a = 360.0f + a;
				b.mNet = false;
				b.mExplode = false;
				b.mWater = false;
				// degrees to radians
				b.SetTransform( pos.x, pos.y , a * MathUtils.degreesToRadians);
				b.mBody.setLinearVelocity( bodyPlane.getLinearVelocity( ) );
				mTimer = BOMB_TIMER;
				
				// Past 50 live bombs, the oldest one (index 0) is deactivated and returned to the
				// pool.
				if( mBombs.size > BOMB_MAX ){
						Bomb bb = mBombs.get( 0 );
						bb.mBody.setActive( false );
						mBombs.removeValue(bb , true);
						mBombPool.free( bb );
				}

			}
		}
	}
	
	public void Reload(){
		mBomsLeft = mBombStar;
	}

	public void Update( float dt ) {

		mTimer -= dt;
		for( int i = 0 , size = mBombs.size; i < size ; i++ ){
			Bomb b = mBombs.get( i );
			if( (!b.mExplode) && (!b.mWater)  ) b.Update( dt );
			else {
				b.mBody.setActive( false );
				mBombs.removeValue(b , true);
				mBombPool.free( b );
				i--;
				size--;
			}
			
		}

		mSoundTimeCounter += dt;
		// Every 0.5 s of accumulated dt, one explosion sound is freed up, never dropping below
		// zero.
		if( mSoundTimeCounter > SOUND_DEC_TIME ) {
			mSoundCounter--;
			if( mSoundCounter < 0 ) mSoundCounter = 0;
			mSoundTimeCounter = 0.0f;
		}

	}

	public void Draw( SpriteBatch spriteBatch ) {
		for( int i = 0 , size = mBombs.size; i < size ; i++) {
			Bomb b = mBombs.get( i );
			b.Draw( spriteBatch ); 
		}
	}
	
	public void Explode( Bomb bomb ) {
		// No more than 5 explosion sounds play until the counter decays; the bomb is flagged
		// either way.
		if( mSoundCounter < SOUND_MAX ) {
			mSoundSystem.Play( SoundSystem.SOUND_BOMD_EXPLOSION , 1.0f );
			mSoundCounter++;
		}
		bomb.mExplode = true;
	}
	public void Net( Bomb bomb ) {
		bomb.mNet = true;
	}
	
	public void Water( Bomb bomb ) {
		bomb.mWater = true;
	}

}
