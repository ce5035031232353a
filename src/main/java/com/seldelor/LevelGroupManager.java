/*
 * Loads every LevelGroup from levels/levels.xml and pages through them with left and right arrows
 * and a row of indicator dots. mCurrentLevelGroup is the only paging state: Draw reads it and
 * IsPressed changes it. A touch either turns the page or is passed to the current group's buttons.
 */
package com.seldelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import com.badlogic.gdx.utils.SerializationException;

public class LevelGroupManager {

	public Array<LevelGroup> mLevelGoups;
	public int mCurrentLevelGroup=0;
	protected MenuButton mRight;
	protected MenuButton mLeft;
	private float mWidth;
	private static final float SPRITE_RADIAL_WIDTH=.584f;
	public static final float SPRITE_RADIAL_HEIGHT=.560f;
	public static final float SPRITE_RADIAL_SPACE=.400f;
	protected Sprite mRadialSelected;
	protected Sprite mRadialNotSelected;
	
	public LevelGroupManager(TextureAtlas atlas, OrthographicCamera camera,
			SystemInterface systemInterface, int difficulty) {
		XmlReader reader = new XmlReader();
		XmlReader.Element element = null;
		// A parse failure is only logged, and element stays null.
		try {
			element = reader.parse(Gdx.files
					.internal("levels/levels.xml"));
		} catch (SerializationException e) {
			e.printStackTrace();
		}
		Array<XmlReader.Element> e = element.getChildrenByName("LevelGroup");
		mLevelGoups = new Array<LevelGroup>();
		// Every group is built with the same difficulty, so points and locks all reflect that one
		// setting.
		for (int i = 0; i < e.size; i++) {
			XmlReader.Element lge = e.get(i);
			LevelGroup lg = new LevelGroup(atlas, camera, systemInterface,
					difficulty, lge);
			mLevelGoups.add(lg);
		}
		mRight = new MenuButton(camera.viewportWidth * 0.9f, 0.4f, "right",
				"right", atlas, 1.3f, 1.3f);
		mLeft = new MenuButton(camera.viewportWidth * 0.1f, 0.4f, "left",
				"left", atlas, 1.3f, 1.3f);
		mWidth = camera.viewportWidth;
		
		mRadialSelected = atlas.createSprite("radialselected");
		mRadialSelected.setSize(SPRITE_RADIAL_WIDTH, SPRITE_RADIAL_HEIGHT);
		mRadialNotSelected = atlas.createSprite("radialnotselected");
		mRadialNotSelected.setSize(SPRITE_RADIAL_WIDTH, SPRITE_RADIAL_HEIGHT);
	
	}

	
	public LevelGroup GetLevelGroup() {
		return mLevelGoups.get(mCurrentLevelGroup);
	}

	public void Draw(SpriteBatch spriteBatch) {
		// Only the first group's buttons are drawn. Any later page shows a "Coming soon" text
		// instead.
		if(mCurrentLevelGroup==0){
			mLevelGoups.get(mCurrentLevelGroup).Draw(spriteBatch);
		}
		else{
			LevelSelector.mFont.draw(spriteBatch, "Coming soon", mWidth / 2f, 6, 0,
					Align.center, false);	
		}
		
		
		if(mCurrentLevelGroup<mLevelGoups.size-1){
			mRight.draw(spriteBatch);
		}
		if(mCurrentLevelGroup>0){
			mLeft.draw(spriteBatch);
		}
		
		// Page indicator dots, centred horizontally
		int count=mLevelGoups.size;
		int spaces=count-1;
		float initx;
		// The dot row's total width is spaces*0.4 + count*0.584. For example with 3 groups it is
		// 0.8+1.752=2.552, so the row starts 1.276 left of the screen centre.
		initx=(mWidth/2f) - (SPRITE_RADIAL_SPACE*spaces+SPRITE_RADIAL_WIDTH*count)/2f;
		for(int i=0;i<count;i++){
			float x = initx + i * (SPRITE_RADIAL_WIDTH + SPRITE_RADIAL_SPACE);
			if(mCurrentLevelGroup==i){
				// The dots are drawn at y=0.4, the same value as the gap between them.
				mRadialSelected.setPosition(x,  SPRITE_RADIAL_SPACE);
				mRadialSelected.draw(spriteBatch);
			}
			else{
				mRadialNotSelected.setPosition(x,SPRITE_RADIAL_SPACE);
				mRadialNotSelected.draw(spriteBatch);
			}
		}
	}

	/**
	 * The right arrow is tested first, and only when a later page exists. On any page after the
	 * first, every touch returns -1, after an optional step back. So level buttons answer only on
	 * page 0, where the group's index or -1 is returned.
	 */
	public int IsPressed(float xx, float yy) {
		
		if (mCurrentLevelGroup<mLevelGoups.size-1 && mRight.IsPressed(xx, yy)) {
			mCurrentLevelGroup++;
			return -1;
		}
		else if(mCurrentLevelGroup>0){
			if (mLeft.IsPressed(xx, yy)) {
				mCurrentLevelGroup--;
			}
			return -1;
		}

		return mLevelGoups.get(mCurrentLevelGroup).IsPressed(xx, yy);

	}
}
