/*
 * Builds a horizontal row of net tiles, each backed by three static Box2D bodies, and draws the
 * row by repeating one shared sprite. The constructor copies the start position and length, which
 * Draw later uses to lay out the tiles. Draw reads the shared camera at
 * Level.mCameraSystem.mCamera to skip the whole row when it is off screen horizontally.
 */
package com.seldelor;

import aurelienribon.box2deditor.FixtureAtlas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

public class Net
{
	private static final float SPRITE_WIDTH = 2.0f;
	private static final float SPRITE_HEIGHT = 1.5f;
	public int mLength;
	public Sprite mSprite;
	/**
	 * Creates the one sprite reused for every tile. Origin (0,0) puts the rotation and scale pivot
	 * at the lower-left corner.
	 */
	public Vector2 mPosition;	private void IniSprite(TextureAtlas atlas)
	{
		final Sprite sprite;
		sprite = atlas.createSprite("net");
		sprite.setSize(SPRITE_WIDTH, SPRITE_HEIGHT);
		sprite.setOrigin(0, 0);
		mSprite = sprite;
	}

	/**
	 * Each tile gets a solid body (BODY_TYPE_NET, category 2, colliding only with category 4), a
	 * sensor with the same outline (BODY_TYPE_TREES) and a sensor shaped from "netsave.png"
	 * (BODY_TYPE_NET_SENSOR). Tiles start SPRITE_WIDTH apart, so position.x 10 and length 3 give
	 * tiles at 10, 12 and 14.
	 */
	public Net(Vector2 position, TextureAtlas atlas, int length, World world)
	{
		IniSprite(atlas);
		mLength = length;
		// Copied, so later changes to the caller's vector do not move the drawn row.
		mPosition = new Vector2(position);
		final FixtureAtlas fixatlas;
		GameBodyType bt;
		BodyDef bodyDef;
		FixtureDef fixdef;
		Body body;
		// The physics outlines "net.png" and "netsave.png" come from this model file, which is
		// loaded again on every construction.
		fixatlas = new FixtureAtlas(Gdx.files.internal("box2dmodels/bodies"));
		bt = new GameBodyType();
		bt.mBodyType = GameBodyType.BODY_TYPE_NET;
		bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		fixdef = new FixtureDef();
		fixdef.filter.categoryBits = 2;
		// Box2D filtering needs both sides to accept each other, so these bodies collide only with
		// fixtures in category 4 whose mask also includes 2.
		fixdef.filter.maskBits = 4;
		fixdef.restitution = 0.5f;
		// tree
		GameBodyType btTree;
		BodyDef bodyDefTree;
		FixtureDef fixdefTree;
		Body bodyTree;
		btTree = new GameBodyType();
		btTree.mBodyType = GameBodyType.BODY_TYPE_TREES;
		bodyDefTree = new BodyDef();
		bodyDefTree.type = BodyDef.BodyType.StaticBody;
		fixdefTree = new FixtureDef();
		// A sensor reports contacts but produces no collision response; its filter keeps the Box2D
		// defaults.
		fixdefTree.isSensor = true;
		// save
		GameBodyType btSensor;
		BodyDef bodyDefSensor;
		FixtureDef fixdefSensor;
		Body bodySensor;
		btSensor = new GameBodyType();
		btSensor.mBodyType = GameBodyType.BODY_TYPE_NET_SENSOR;
		bodyDefSensor = new BodyDef();
		bodyDefSensor.type = BodyDef.BodyType.StaticBody;
		fixdefSensor = new FixtureDef();
		fixdefSensor.isSensor = true;
		// A length of zero or less creates no bodies, and Draw then finds an empty span.
		for(int i=0; i<length; ++i)
		{
			// The defs are reused across iterations; createBody reads the def at call time, so
			// moving the position afterwards does not affect bodies already made.
			bodyDef.position.set(position.x + i*SPRITE_WIDTH, position.y);
			body = world.createBody(bodyDef);
			body.setUserData(bt);
			fixatlas.createFixtures(body, "net.png", SPRITE_WIDTH, SPRITE_HEIGHT, fixdef);
			// tree
			bodyDefTree.position.set(position.x + i*SPRITE_WIDTH, position.y);
			bodyTree = world.createBody(bodyDefTree);
			bodyTree.setUserData(btTree);
			fixatlas.createFixtures(bodyTree, "net.png", SPRITE_WIDTH, SPRITE_HEIGHT, fixdefTree);
			// save
			bodyDefSensor.position.set(position.x + i*SPRITE_WIDTH, position.y);
			bodySensor = world.createBody(bodyDefSensor);
			bodySensor.setUserData(btSensor);
			fixatlas.createFixtures(bodySensor, "netsave.png", SPRITE_WIDTH, SPRITE_HEIGHT, fixdefSensor);
			
		}
	}
	
	/**
	 * Trace: camera x 20, viewportWidth 10, zoom 1 gives a visible x range of 15 to 25. A row at x
	 * 10 with length 3 spans 10 to 16 and is drawn; a row at x 26 is skipped. Only the x range is
	 * tested.
	 */
	public void Draw(SpriteBatch spriteBatch)
	{
		final OrthographicCamera cam;
		final float w;
		final float z; 
		cam = Level.mCameraSystem.mCamera;
		z = cam.zoom;
		w = cam.viewportWidth * z / 2f;
		float p = cam.position.x;
		int l = mLength;
		float m = p - w;
		float M = p + w;
		Vector2 pos = mPosition;
		float obMin = pos.x;
		float obMax = pos.x + SPRITE_WIDTH * l;
		if(obMin >= M || obMax <= m)
		{
			// not visible
			return;
		}
		for(int i=0; i<l; ++i)
		{
			// One sprite serves all tiles. The batch takes its vertices when draw is called, so
			// repositioning it for the next tile is fine.
			Sprite sprite = mSprite;
			sprite.setPosition(pos.x + SPRITE_WIDTH * i, pos.y);
			sprite.draw(spriteBatch);
		}
	}
}
