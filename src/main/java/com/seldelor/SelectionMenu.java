/*
 * A two-choice weapon picker. The constructor builds a title sprite, a check-mark sprite, a bomb
 * button and a rocket button, and a dark translucent quad mesh that sits behind them. Draw renders
 * the mesh outside the sprite batch, then the sprites, and moves the check beside whichever button
 * is selected. Touch keeps exactly one of the two selected flags set, and GetSelection turns that
 * flag into a UISystem state constant.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;

public class SelectionMenu {
	public Vector2 mPosition;
	public Sprite mText;
	public Sprite mCheck;
	public MyButton mBomb;
	public MyButton mRocket;
	public Mesh mMesh;
	
	private final float TEXT_WIDTH = 5;
	private final float TEXT_HEIGHT = 0.67010653f;
	private final float CHECK_WIDTH = 0.9f;
	private final float CHECK_HEIGHT = 0.9f;
	
	public SelectionMenu(){
		
	}
	public SelectionMenu(Vector2 position, TextureAtlas atlas)
	{
		// The check anchor is moved 0.45 left, half of the 0.9 check width, so a check drawn at
		// mPosition is centred on position.x.
		mPosition = new Vector2(position.x-0.45f, position.y+0.45f);
		mText = atlas.createSprite("selectweapon");
		mText.setSize(TEXT_WIDTH, TEXT_HEIGHT);
		mText.setPosition(position.x-TEXT_WIDTH*0.5f, position.y+2.0f);
		mCheck = atlas.createSprite("check");
		mCheck.setSize(CHECK_WIDTH, CHECK_HEIGHT);
		// This first position is only a starting value, because Draw places the check again on
		// every frame.
		mCheck.setPosition(position.x-TEXT_WIDTH*0.5f, position.y);
		mBomb = new MyButton(position.x, position.y, "bombselected", "bombselected", atlas);
		mRocket = new MyButton(position.x, position.y-2.0f, "rocketselected", "rocketselected", atlas);
		mBomb.mSelected = true;
		mRocket.mSelected = false;
		
		// The mesh is static, with four vertices and four indices; each vertex holds three
		// position floats plus one packed colour float, so the array below has 16 floats.
		mMesh = new Mesh(true, 4, 4, new VertexAttribute(Usage.Position, 3, "a_position"), new VertexAttribute(Usage.ColorPacked, 4, "a_color"));
		// The quad spans 6 units wide (x-3 to x+3) and 5.5 tall (y-2.5 to y+3), which covers the
		// title at y+2 and the rocket button at y-2; its colour is black with alpha 220 of 255.
		float[] arr = {position.x-3.0f, position.y+3.0f, 0f, Color.toFloatBits(0, 0, 0, 220), 
				   position.x-3.0f, position.y-2.5f, 0f, Color.toFloatBits(0, 0, 0, 220), 
				   position.x+3.0f, position.y-2.5f, 0f, Color.toFloatBits(0, 0, 0, 220), 
				   position.x+3.0f, position.y+3.0f, 0f, Color.toFloatBits(0, 0, 0, 220)};  
		    	  
		short[] idx = new short[4];
		idx[0] = 0; idx[1] = 1; idx[2] =2; idx[3] = 3;
		
		mMesh.setVertices(arr);
		mMesh.setIndices(idx);
	}
	
	public void Draw(SpriteBatch spriteBatch)
	{
		// The batch is ended before the raw mesh is drawn and begun again afterwards, so the
		// caller must pass in a batch that has already begun.
		spriteBatch.end();
		BackgroundMenu.RenderMesh(mMesh, spriteBatch.getProjectionMatrix());
		spriteBatch.begin();
		
		mText.draw(spriteBatch);
		mBomb.draw(spriteBatch);
		mRocket.draw(spriteBatch);
		
		// The rocket button sits 2 units below the bomb button, so the check drops by the same 2
		// units when the rocket is selected.
		if(mBomb.mSelected)
		{
			mCheck.setPosition(mPosition.x, mPosition.y);
		}
		else
		{
			mCheck.setPosition(mPosition.x, mPosition.y-2.0f);
		}
		mCheck.draw(spriteBatch);
	}
	
	public void Touch(float x, float y)
	{
		// The bomb is tested first, and a touch that hits neither button leaves the selection as
		// it was.
		if(mBomb.IsPressed(x, y))
		{
			mBomb.mSelected = true;
			mRocket.mSelected = false;
		}
		else if(mRocket.IsPressed(x, y))
		{
			mBomb.mSelected = false;
			mRocket.mSelected = true;
		}
	}
	
	// UISystem.STATE_BOMB for the bomb, UISystem.STATE_ROCKET for the rocket
	public int GetSelection()
	{
		return mBomb.mSelected?UISystem.STATE_BOMB:UISystem.STATE_ROCKET;
	}
}
