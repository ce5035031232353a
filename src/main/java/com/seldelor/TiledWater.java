/*
 * Draws a looping strip of animated water tiles along the bottom of the view and keeps a static
 * Box2D sensor under the camera, tagged as water through its user data. The constructor loads
 * seven frames from the atlas and builds the body. Update must run each step to move the body with
 * the camera and to advance the frame counter. Draw adds that counter to each tile's index, so the
 * pattern appears to flow.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

public class TiledWater {

	private final float BODY_WIDTH = 65.f;
	private final float BODY_WIDTH_DIV_4 = BODY_WIDTH/4.f;
	private final float BODY_HEIGHT = 0.13f;
	private final float BODY_POSITION_Y = 0.2f;

	private static final float TILE_WIDTH = 1.34f;
	private static final float TILE_HEIGHT = 0.4f;


	private static final int TILES_NUM = 7;
	private static final float INTERVAL = 0.2f;

	private Array<Sprite> mArrayTiles;

	private OrthographicCamera mCamera;
	private Body mBody;

	private float mNextTime;
	public int mCurrentSprite;

	public TiledWater(TextureAtlas gameElements, OrthographicCamera camera, World world) {
		IniSprite(gameElements);

		mCamera = camera;

		// Body
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		// The body sits a quarter of BODY_WIDTH (16.25 units) left of the camera's x, and Update
		// repeats this same placement each step.
		bodyDef.position.set(mCamera.position.x -BODY_WIDTH_DIV_4, BODY_POSITION_Y);

		// Shape
		PolygonShape polyShape = new PolygonShape();
		// setAsBox takes half extents, so the sensor box is 130 units wide and 0.26 tall.
		polyShape.setAsBox(BODY_WIDTH, BODY_HEIGHT);

		FixtureDef fixdef = new FixtureDef();
		fixdef.shape = polyShape;
		fixdef.filter.groupIndex = 2;
		fixdef.filter.categoryBits = 11;
		fixdef.filter.maskBits = 255;
		// As a sensor it reports contacts but never pushes other bodies.
		fixdef.isSensor = true;

		// Give it to world
		mBody = world.createBody(bodyDef);
		mBody.createFixture(fixdef);
		// The shape is only needed while the fixture is created, so it is freed here.
		polyShape.dispose();
		GameBodyType bt = new GameBodyType();
		bt.mBodyType = GameBodyType.BODY_TYPE_WATER;
		mBody.setUserData(bt);
	}

	private void IniSprite(TextureAtlas gameElements)
	{
		mArrayTiles = new Array<Sprite>();
		Sprite sprite;

		// Water 1
		sprite = gameElements.createSprite("water1");
		sprite.setSize(TILE_WIDTH, TILE_HEIGHT);
		// With the origin at the bottom-left corner, setPosition in Draw places each tile by that
		// corner.
		sprite.setOrigin(0, 0);
		mArrayTiles.add(sprite);

		// Water 2
		sprite = gameElements.createSprite("water2");
		sprite.setSize(TILE_WIDTH, TILE_HEIGHT);
		sprite.setOrigin(0, 0);
		mArrayTiles.add(sprite);
		
		// Water 3
		sprite = gameElements.createSprite("water3");
		sprite.setSize(TILE_WIDTH, TILE_HEIGHT);
		sprite.setOrigin(0, 0);
		mArrayTiles.add(sprite);
		
		// Water 4
		sprite = gameElements.createSprite("water4");
		sprite.setSize(TILE_WIDTH, TILE_HEIGHT);
		sprite.setOrigin(0, 0);
		mArrayTiles.add(sprite);

		// Water 5
		sprite = gameElements.createSprite("water5");
		sprite.setSize(TILE_WIDTH, TILE_HEIGHT);
		sprite.setOrigin(0, 0);
		mArrayTiles.add(sprite);

		// Water 6
		sprite = gameElements.createSprite("water6");
		sprite.setSize(TILE_WIDTH, TILE_HEIGHT);
		sprite.setOrigin(0, 0);
		mArrayTiles.add(sprite);

		// Water 7
		sprite = gameElements.createSprite("water7");
		sprite.setSize(TILE_WIDTH, TILE_HEIGHT);
		sprite.setOrigin(0, 0);
		mArrayTiles.add(sprite);
	}


	public void Update(float deltaTime) {
		mBody.setTransform(mCamera.position.x -BODY_WIDTH_DIV_4, BODY_POSITION_Y, 0);

		mNextTime += deltaTime;
		if(mNextTime > INTERVAL)
		{
			// Resetting to zero drops the leftover time, so each frame lasts at least INTERVAL and
			// usually slightly more.
			mNextTime = 0;
			// The frame offset cycles through 0 to 6.
			mCurrentSprite = (mCurrentSprite + 1) % TILES_NUM;
		}
	}

	public void Draw(SpriteBatch spriteBatch, OrthographicCamera camera) {
		float zoom = camera.zoom;
		float width = camera.viewportWidth * zoom;

		// Left-most position
		float left = camera.position.x - width / 2;
		left = (int) Math.floor(left);
		// left becomes a tile column index. With a viewport width of 16, zoom 1 and camera x 10,
		// the left edge is 2, giving column floor(2 / 1.34) = 1.
		left = (int) Math.floor(left / TILE_WIDTH);

		// Fill to the right-most position
		int numBackgroundTiles = (int) Math.ceil(width / TILE_WIDTH) + 2;

		// Get right-most position
		float right = left + numBackgroundTiles;
		int n = (int)(right - left);

		// Java's % keeps the sign of left, so startSprite can be negative. For column -22 it is
		// -1, and with i and mCurrentSprite both 0 the index is -1, which the check below turns
		// into 6.
		int startSprite = ((int)left) % TILES_NUM;
		for (int i = 0; i < n; i++) {
			// Tiles snap to multiples of TILE_WIDTH in world x and all sit at y 0.
			float x = left * TILE_WIDTH + i * TILE_WIDTH;
			int index = (startSprite + i + mCurrentSprite) % TILES_NUM;
			if(index < 0)
			{
				index = TILES_NUM + index;
			}
			Sprite sprite = mArrayTiles.get(index);
			sprite.setPosition(x, 0);
			sprite.draw(spriteBatch);
		}
	}
}
