/*
 * Shows the briefing screen for one level: its name and the counts of islands, anti-airs, soldiers
 * and enemy planes, plus help, play and back buttons. Show reads the counts from the "levelInfo"
 * element of a level XML file and stores the file name statically. A LevelInfo created later
 * reloads that same level by itself. Draw expects an active SpriteBatch: it ends it, renders the
 * background mesh with an origin-centred camera, then begins it again with the camera centred on
 * the screen.
 */
package com.seldelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import com.badlogic.gdx.utils.SerializationException;

public class LevelInfo  {

	private final String LEVEL="LEVEL ";
	private final String NUMBER_OF_ISLAND="NUMBER OF ISLANDS: ";
	private final String NUMBER_OF_ANTI_AIRS="NUMBER OF ANTI AIRS: ";
	private final String NUMBER_OF_SOLDIERS="NUMBER OF SOLDIERS: ";
	private final String NUMBER_OF_PLANES="ENEMY PLANES: ";
	private int mNumIslands;
	private int mNumAA;
	private int mNumSoldiers;
	private int mNumPlanes;
	private OrthographicCamera mCamera;
	private String mLevelName;
	public float mWith;
	private BitmapFont mFont;
	protected MenuButton mHelp;
	public MenuButton mStart;
	public MenuButton mBack;
	public boolean mMenuPressed;
	public boolean mStarPressed;	
	/**
	 * Static, so the last level shown outlives this instance and is reloaded by the constructor.
	 */
	static public String mLevelFile;
	final static char[] c=new char[100];
	final static StringBuilder sb=new StringBuilder(100);
	private NumbersRender mNumbersRender;
	public BackgroundMenu mBackgroundMenu;
	
	
	public LevelInfo(TextureAtlas atlas,BitmapFont font,OrthographicCamera cam) {
		mCamera=cam;
		mWith=cam.viewportWidth;
		mFont=font;
		// The three buttons share y=1.5 and size 3 by 1.6, placed at the centre and 4 units to
		// either side of it.
		mHelp=new MenuButton(mWith*0.5f - 4.0f ,1.5f,"help","help",atlas,3.0f, 1.6f);
		mStart=new MenuButton(mWith*0.5f,1.5f,"play","play",atlas,3.0f, 1.6f);
		mBack=new MenuButton(mWith*0.5f + 4.0f ,1.5f,"back","back",atlas,3.0f, 1.6f);
		mNumbersRender=new NumbersRender();
		mBackgroundMenu=new BackgroundMenu(cam.viewportWidth,cam.viewportHeight);
		if(mLevelFile!=null)
			Show(mLevelFile);
	}


	public void Show(String fileName)
	{
		mLevelFile=fileName;
		XmlReader reader=new XmlReader();
		XmlReader.Element element = null;
		try
		{
			element = reader.parse(Gdx.files.internal(mLevelFile));
		} catch (SerializationException e)
		{
			e.printStackTrace();
		}

		// Only the first "levelInfo" element is read. A missing count becomes 0, but name has no
		// default.
		Array<XmlReader.Element> e = element.getChildrenByName("levelInfo");
		mLevelName=e.get(0).get("name");
		mNumIslands=e.get(0).getInt("numIslands", 0);
		mNumAA=e.get(0).getInt("numAA", 0);
		mNumSoldiers=e.get(0).getInt("numSoldiers", 0);
		mNumPlanes=e.get(0).getInt("numPlanes", 0);
	}
	/**
	 * Frees the background's mesh. Draw must not be called afterwards.
	 */
	public void Dispose(){
		mBackgroundMenu.mMesh.dispose();
	}
	public void Draw(SpriteBatch spriteBatch)
	{
		// The batch must already be begun on entry. It is ended here so the mesh can be drawn
		// outside it.
		spriteBatch.end();
		mCamera.position.set(0.0f, 0.0f, 0.0f);
		mCamera.update();
		spriteBatch.setProjectionMatrix(mCamera.combined);
		spriteBatch.begin();
		spriteBatch.end();
		mBackgroundMenu.RenderMesh(spriteBatch.getProjectionMatrix());
		// Centring the camera on half the viewport makes world coordinates run from 0 at the
		// bottom-left corner, matching the positions of the buttons and text.
		mCamera.position.set(mCamera.viewportWidth/2.0f,  mCamera.viewportHeight/2.0f, 0.0f);
		mCamera.update();
		spriteBatch.setProjectionMatrix(mCamera.combined);
		spriteBatch.begin();
		mHelp.draw(spriteBatch);
		mStart.draw(spriteBatch);
		mBack.draw(spriteBatch);
		// These font settings stay on the caller's font after Draw returns, so it is left at scale
		// 0.01 with integer positions off.
		mFont.setUseIntegerPositions(false);
		mFont.getData().setScale(0.016f);
		mFont.draw(spriteBatch, mLevelName, mWith/2.0f,9.2f, 0f, Align.center, false);
		mFont.getData().setScale(0.01f);
		mFont.draw(spriteBatch, NUMBER_OF_ISLAND, mWith*0.1f,7.6f, 0f, Align.left, false);
		mFont.draw(spriteBatch, NUMBER_OF_ANTI_AIRS, mWith*0.1f,6.7f, 0f, Align.left, false);
		mFont.draw(spriteBatch, NUMBER_OF_SOLDIERS, mWith*0.1f,5.8f, 0f, Align.left, false);
		mFont.draw(spriteBatch, NUMBER_OF_PLANES, mWith*0.1f,4.9f, 0f, Align.left, false);
		sb.setLength(0);
		sb.append(LEVEL);
		
		// The one NumbersRender is reused for every count. Each value must be drawn before the
		// next Update overwrites it, and each number lines up with its label's y value at 65% of
		// the width.
		mNumbersRender.Update(mNumIslands);
		mFont.draw(spriteBatch, mNumbersRender, mWith*0.65f, 7.6f, 0f, Align.left, false);
		mNumbersRender.Update(mNumAA);
		mFont.draw(spriteBatch, mNumbersRender, mWith*0.65f, 6.7f, 0f, Align.left, false);
		mNumbersRender.Update(mNumSoldiers);
		mFont.draw(spriteBatch, mNumbersRender, mWith*0.65f, 5.8f, 0f, Align.left, false);
		mNumbersRender.Update(mNumPlanes);
		mFont.draw(spriteBatch, mNumbersRender, mWith*0.65f, 4.9f, 0f, Align.left, false);
	
		
	}
	
	


}
