/*
 * Simulates a dropped bomb as an inactive-until-used Box2D dynamic body drawn with one sprite
 * shared by all bombs. Update applies drag against the motion and, unless netted, a torque turning
 * the bomb toward its direction of travel. SmoothStatesInterpolation blends the previous and
 * current body pose into the smoothed pose that Draw renders. Save and Load round-trip that state
 * through a flat JSON map. InitBomb must run before any Draw.
 */
package com.seldelor;

import aurelienribon.box2deditor.FixtureAtlas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.OrderedMap;

import java.io.StringWriter;

public class Bomb extends PhysicsComponent {
	private static final float WIDTH = 0.35f;
	private static final float HEIGHT = 0.2f;
	private final float DRAG_FACTOR = -0.01f;
	protected static World mWorld;
	public boolean mExplode;
	public boolean mWater;
	public boolean mNet;
	/**
	 * Scratch vectors shared by all bombs and reused each call to avoid per-frame allocation;
	 * their contents mean nothing between calls.
	 */
	private static Vector2 v = new Vector2( );
	private static Vector2 tmp = new Vector2( );
	private static Vector2 tmp2 = new Vector2( );
	public static final Vector2 mUtilVector = new Vector2( ); 
	public static final Vector2 mUtilVector2 = new Vector2( );
	public static Sprite mSprite;
	public Body mBody;
	
	public Bomb()
	{
		
	}
	public Bomb(World world ) {

		FixtureAtlas fixatlas = new FixtureAtlas(Gdx.files.internal("box2dmodels/bodies"));

		mExplode = false;
		mNet = false;

		//create body
		BodyDef bodyDef = new BodyDef( );
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set( 0, 0 );
		bodyDef.angle = 0;

		mBody = world.createBody( bodyDef );

		//create a fixture def 
		FixtureDef fixdef = new FixtureDef( );
		fixdef.density = 5.0f;
		fixdef.friction = 1;
		// A negative group index means fixtures sharing it never collide with one another in
		// Box2D, so bombs pass through each other.
		fixdef.filter.groupIndex = -1;
		fixdef.filter.categoryBits = 0x0004;
		
	
		// The collision outline comes from the editor atlas entry for the bomb image, scaled to
		// WIDTH so it matches the drawn sprite.
		fixatlas.createFixtures( mBody, "bomb.png", WIDTH, HEIGHT , fixdef );
		mBody.setAngularDamping( 29.1f );

		GameBodyType bodyType = new GameBodyType( );
		// body type id of a bomb
		bodyType.mBodyType = GameBodyType.BODY_TYPE_BOMB;
		bodyType.mOwner = this;
		// Tagging the body with its type and owner lets code holding only the Box2D body get back
		// to this Bomb.
		mBody.setUserData( bodyType );
		mWorld = world;
		mBody.setActive( false );
	}

	public static void InitBomb( TextureAtlas atlas ) {
		mSprite = atlas.createSprite( "bomb" );
		mSprite.setSize( WIDTH, HEIGHT );
		mSprite.setOrigin( 0, 0 );
	}

	public String Save( ) {

		OrderedMap<String, Comparable> tmp = new OrderedMap<String, Comparable>( );
		tmp.put( "mExplode", mExplode );
		tmp.put( "mWater", mWater );
		tmp.put( "mNet", mNet );
		tmp.put( "mSmoothedPositionX", mSmoothedPosition.x );
		tmp.put( "mSmoothedPositionY", mSmoothedPosition.y );
		tmp.put( "mSmoothedAngle", mSmoothedAngle );
		tmp.put( "mPreviousPositionX", mPreviousPosition.x );
		tmp.put( "mPreviousPositionY", mPreviousPosition.y );
		tmp.put( "mPreviousAngle", mPreviousAngle );
		tmp.put( "LinearVelocityX", mBody.getLinearVelocity( ).x );
		tmp.put( "LinearVelocityY", mBody.getLinearVelocity( ).y );
		tmp.put( "Angle", mBody.getAngle( ) );
		tmp.put( "PositionX", mBody.getPosition( ).x );
		tmp.put( "PositionY", mBody.getPosition( ).y );
		tmp.put( "AngularVelocity", mBody.getAngularVelocity( ) );
		tmp.put( "Active", mBody.isActive( ) );

		StringWriter jsonText = new StringWriter( );
		Json json = new Json( );
		json.toJson( tmp, jsonText );

		return jsonText.toString( );
	}

	/**
	 * Every key written by Save must be present, or get returns null and toString throws. Values
	 * are parsed from their string form, so the numeric type the JSON reader yields does not
	 * matter.
	 */
	public void Load( String jsonString ) {

		Json json = new Json( );
		OrderedMap<String, Comparable> tmp = json.fromJson( OrderedMap.class, jsonString );
		mExplode = Boolean.valueOf( tmp.get( "mExplode" ).toString( ) );
		mWater = Boolean.valueOf( tmp.get( "mWater" ).toString( ) );
		mNet = Boolean.valueOf( tmp.get( "mNet" ).toString( ) );
		float x = Float.valueOf( tmp.get( "mSmoothedPositionX" ).toString( ) );
		float y = Float.valueOf( tmp.get( "mSmoothedPositionY" ).toString( ) );
		mSmoothedPosition.set( x, y );
		mSmoothedAngle = Float.valueOf( tmp.get( "mSmoothedAngle" ).toString( ) );

		x = Float.valueOf( tmp.get( "mPreviousPositionX" ).toString( ) );
		y = Float.valueOf( tmp.get( "mPreviousPositionY" ).toString( ) );
		mPreviousPosition.set( x, y );
		mPreviousAngle = Float.valueOf( tmp.get( "mPreviousAngle" ).toString( ) );

		x = Float.valueOf( tmp.get( "LinearVelocityX" ).toString( ) );
		y = Float.valueOf( tmp.get( "LinearVelocityY" ).toString( ) );
		mBody.setLinearVelocity( x, y );

		float a = Float.valueOf( tmp.get( "Angle" ).toString( ) );
		x = Float.valueOf( tmp.get( "PositionX" ).toString( ) );
		y = Float.valueOf( tmp.get( "PositionY" ).toString( ) );
		mBody.setTransform( x, y, a );

		float av = Float.valueOf( tmp.get( "AngularVelocity" ).toString( ) );
		mBody.setAngularVelocity( av );

		boolean act = Boolean.valueOf( tmp.get( "Active" ).toString( ) );
		mBody.setActive( act );

	}

	/**
	 * Setting the smoothed and previous pose too keeps interpolation from blending between the old
	 * spot and the new one.
	 */
	public void SetTransform( float x , float y , float a ) {
		mBody.setTransform( x, y, a );
		mSmoothedPosition.set( x , y );
		mSmoothedAngle = a;
		mPreviousPosition.set( x , y );
		mPreviousAngle = a;
	}
	public void Update( float dt ) {
		Body body = mBody;
		if( body.isActive( ) ) {
			// Java's % keeps the dividend's sign, so negative angles are shifted into 0..360; for
			// example, -30 becomes 330.
			float a = ( ( body.getAngle( ) * MathUtils.radiansToDegrees ) % 360.0f );
			if( a < 0.0f )
				a = 360.0f + a;

			tmp.set( body.getWorldCenter( ) );
			float density = 1.0f;
			// Density falls with height: at y = 10 it is 1 - 0.08 * 100 / 1000 = 0.992.
			density = density - ( 0.08f * ( tmp.y * tmp.y ) / ( 1000.0f ) );
			v.set( body.getLinearVelocity( ) );
			float length = v.len( );
			// DRAG_FACTOR is negative, so rotating (drag, 0) by the velocity angle gives a force
			// opposing the motion. At speed 10 and density 0.992 its size is 0.01 * 0.992 * 100 /
			// 2 = 0.496.
			float drag = DRAG_FACTOR * density * ( length * length ) / ( 2.0f );
			tmp2.set( drag , 0 );
			tmp2.rotate( v.angle( ) );
			body.applyForce( tmp2.x, tmp2.y, tmp.x, tmp.y, true );
			tmp2.scl( 1.0f );

			if( !mNet ) {
				float av = ( v.angle( ) ) % 360.0f;
				if( av < 0.0f )
					av = 360.0f + av;
				float torque;
				// This handles the wrap at 0/360. With velocity at 350 and body at 10 degrees, the
				// plain difference gives torque 34, while av - 360 gives (-10 - 10) * 0.1 = -2,
				// the short way round.
				if( ( av > 270.0f ) && ( av <= 360.0f ) && ( a >= 0.0f ) && ( a < 90.0f ) ) {

					torque = ( ( av - 360.0f ) - a ) * 0.1f;
				} else {
					torque = ( av - a ) * 0.1f;
				}

				body.applyTorque( torque, true );
			}
		}
	}

	public void Draw( SpriteBatch spriteBatch ) {

		Body body = mBody;
		if( body.isActive( ) ) {
			mUtilVector.set( mSmoothedPosition );

			// The body angle is in radians and sprite rotation is in degrees. The origin is at the
			// sprite's corner, so it turns about the body origin.
			float angle = mSmoothedAngle * MathUtils.radiansToDegrees;
			mSprite.setPosition( mUtilVector.x, mUtilVector.y );
			mSprite.setRotation( angle );		
			mSprite.draw( spriteBatch );
		}
	}

	public void Net( boolean net ) {
		mNet = net;
	}
	@Override
	public void SmoothStatesInterpolation( float ratio , float oneMinusRatio ) {
		Body body = mBody;
		mUtilVector.set( body.getPosition( ) );
		mUtilVector.scl( ratio );
		mUtilVector2.set( mPreviousPosition );
		mUtilVector2.scl( oneMinusRatio );
		mUtilVector.add( mUtilVector2 );

		mSmoothedPosition.set( mUtilVector );
		mSmoothedAngle = ratio * body.getAngle( ) + mPreviousAngle * oneMinusRatio;
	}

	@Override
	public void resetSmoothStatesInterpolation( ) {
		Body body = mBody;

		mSmoothedPosition.set( body.getPosition( ) );
		mPreviousPosition.set( body.getPosition( ) );
		mSmoothedAngle = body.getAngle( );
		mPreviousAngle  = body.getAngle( );
	}
}
