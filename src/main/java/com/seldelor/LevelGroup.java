/*
 * Holds one named page of level buttons built from a LevelGroup XML element, and lays them out in
 * a four-column grid. The same grid formula positions buttons in Draw and locates them in
 * IsPressed, so a hit index always matches a drawn button. Each button's stars, points and lock
 * state come from SystemInterface for the difficulty given at construction.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

public class LevelGroup {

	Array<LevelSelector> mLevelSelectors;
	public SystemInterface mSystemInterface;
	public int mDifficulty;
	private float mWidth;
	private String mName;
	private final static float MULT_X = 2.3f;
	private final static float MULT_Y = 2.5f;
	private final static float OFFSET_Y = 6.5f;
	private float mOffsetX;

	public LevelGroup(TextureAtlas atlas, OrthographicCamera camera,
			SystemInterface systemInterface, int difficulty,
			XmlReader.Element e) {
		mDifficulty = difficulty;
		mName = e.get("name");

		mWidth = camera.viewportWidth;
		mSystemInterface = systemInterface;
		// Shared static sprite setup runs before LoadLevelSelector creates any LevelSelector.
		LevelSelector.IniSprite(atlas);
		mLevelSelectors = LoadLevelSelector(e, mDifficulty);
		// The left edge of the grid is 4.45 units to the left of the camera's centre.
		mOffsetX = camera.position.x - 4.45f;
	}

	/**
	 * Builds one LevelSelector per "LevelSelector" child, in document order. Saved points come
	 * from SystemInterface and the remaining settings from the element's attributes.
	 */
	public Array<LevelSelector> LoadLevelSelector(XmlReader.Element elements,
			int difficulty) {

		float stars;
		Array<LevelSelector> levels = new Array<LevelSelector>();
		Array<XmlReader.Element> bases = elements.getChildrenByName("LevelSelector");
		for (int i = 0; i < bases.size; ++i) {
			int id = bases.get(i).getInt("id", 0);

			String name = bases.get(i).get("name", "");

			int points = mSystemInterface.GetPoints(id, difficulty);
			int pointsStars = bases.get(i).getInt("pointsstars", 0);

			boolean released = bases.get(i).getBoolean("released", false);
			// This is integer division, so the fraction is dropped before the value becomes a
			// float. For example 250 points with pointsstars 100 gives 2 stars, and 450 gives 4,
			// which is then capped to 3.
			stars = points / pointsStars;
			if (stars > 3.0f) {
				stars = 3.0f;
			}
			String levelFile = bases.get(i).get("levelfile", "");
			boolean lock;
			// Levels with id 1 or lower are always unlocked. Higher ids ask SystemInterface for
			// their lock state.
			if (id > 1) {
				lock = mSystemInterface.IsLevelLock(id, difficulty);
			} else {
				lock = false;
			}

			boolean cu = bases.get(i).getBoolean("canunlock", false);
			levels.add(new LevelSelector(id, name, stars, points, levelFile,
					lock, released, cu));
		}

		return levels;
	}

	public void Draw(SpriteBatch spriteBatch) {
		LevelSelector.mFont.draw(spriteBatch, mName, mWidth / 2f, 10,
				0, Align.center, false);
		int size = mLevelSelectors.size;
		// Column is i%4 and row is i/4. For example i=5 lands at mOffsetX+2.3 and y=6.5-2.5=4.0.
		for (int i = 0; i < size; i++) {
			float x = mOffsetX + MULT_X * (i % 4);
			float y = OFFSET_Y - (i / 4) * MULT_Y;
			mLevelSelectors.get(i).Draw(spriteBatch, x, y);
		}
		// Text is drawn in a second pass, so every label goes into the batch after all button
		// graphics and is never covered by a neighbour.
		for (int i = 0; i < size; i++) {
			float x = mOffsetX + MULT_X * (i % 4);
			float y = OFFSET_Y - (i / 4) * MULT_Y;
			mLevelSelectors.get(i).DrawText(spriteBatch, x, y);
		}
	}

	/**
	 * Returns the position of the first button hit within this group, which is not its level id,
	 * or -1 if none is hit. Uses the same grid as Draw.
	 */
	public int IsPressed(float xx, float yy) {

		int size = mLevelSelectors.size;
		for (int i = 0; i < size; i++) {
			float x = mOffsetX + MULT_X * (i % 4);
			float y = OFFSET_Y - (i / 4) * MULT_Y;
			if (mLevelSelectors.get(i).IsPressed(x, y, xx, yy)) {
				return i;
			}
		}
		return -1;

	}

}
