/*
 * Level-complete screen that counts the score, three bonuses, stars and best score up from zero,
 * with retry, next and menu buttons. Show starts one tween on this object that drives six fields
 * from 0 to their targets. Update must be called each frame to advance it. onTweenUpdated writes
 * the interpolated values back as ints, and Draw renders whatever the fields hold at that moment.
 * A sound plays as each new star appears. OntouchDown sets one pressed flag per button for the
 * caller to read.
 */
package com.seldelor;

import aurelienribon.tweenengine.Tween;
import com.badlogic.gdx.utils.Align;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.Tweenable;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class MenuLevelCompleted implements Tweenable 
{
	private NumbersRender					mNumbersRender;
	private final float 					STAR_WIDTH = 1.5f;
	protected Texture  						mTextureStar;
	protected Sprite 						mStar;
	private Tween							mTween;
	private final int						TWEEN = 0;
	public MenuButton 						mRetry;
	public MenuButton 						mNext;
	public MenuButton 						mMenu;
	private TweenManager					mTweenManager;
	public int								mLevelScore;
	public int								mAccuracyBonus;
	public int								mAccuracyMax;
	public int								mHealthBonus;
	public int 								mHealtMax;
	public int								mTimeBonus;
	public int								mTimeMax;
	private final String					LEVEL_COMPLETED = "LEVEL COMPLETED";
	private final String					LEVEL_SCORE = "LEVEL SCORE:";
	private final String					ACCURACY_BOMUS = "ACCURACY BONUS:";
	private final String					HEALTH_BOMUS = "HEALTH BONUS:";
	private final String					TIME_BOMUS = "TIME BONUS:";
	private final String					BEST = "BEST:";
	private final String					TOTAL = "TOTAL:";
	private final String					DIV = "/";
	private static final char[] DIV_CHAR = {'/'};
	private BitmapFont						mFont;
	public boolean							mRetryPressed;
	public boolean							mNextPressed;
	public boolean							mMenuPressed;
	public int								mBest;
	public int								mStars;
	/**
	 * Shared by all instances and must be assigned before Draw shows its first star.
	 */
	public static SoundSystem				mSoundSystem;
	public int								mLastStar;
	static final char[] c = new char[100];
	// Reused buffer for building the number texts
	static final StringBuilder sb = new StringBuilder(100);
	
	public void OntouchDown(float x, float y)
	{
		// All three flags are recomputed on every touch, so a touch outside every button clears
		// them.
		mRetryPressed = mRetry.IsPressed(x, y);
		mNextPressed = mNext.IsPressed(x, y);
		mMenuPressed = mMenu.IsPressed(x, y);
	}

	public MenuLevelCompleted(TextureAtlas textureAtlas, BitmapFont font, float width) 
	{
		mFont = font;
		// The font is shared, so its scale is set again before each text group in Draw.
		mFont.getData().setScale(0.01f);
		mFont.setUseIntegerPositions(false);
		mNumbersRender = new NumbersRender();
		Texture tex = new Texture(Gdx.files.internal("texture/star.png"));
		tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		mTextureStar = tex;
		mStar = new Sprite(tex);
		mStar.setSize(STAR_WIDTH, STAR_WIDTH);
		
		// Buttons are centered at x = -4, 0 and 4 with their bottoms at y = -4.5, each 3 wide, so
		// they sit 1 unit apart.
		mRetry = new MenuButton(-4, -4.5f, "retry", "retry", textureAtlas, 3, 1.6f);
		mNext = new MenuButton(0, -4.5f, "next", "next", textureAtlas, 3, 1.6f);
		mMenu = new MenuButton(4, -4.5f, "menu", "menu", textureAtlas, 3, 1.6f);
	    
		// Enables tween pooling globally for the tween engine, not just for this screen.
		Tween.setPoolEnabled(true);
		mTweenManager = new TweenManager();
	}

	public void Dispose() 
	{
		mTextureStar.dispose();
	}
	
	public void Show(int levelScore, int accuracy, int accmax, int health, int healthmax, int time, int timemax, int star, int best)
	{
		// -1 means no star has sounded yet, so the first star drawn after Show plays the sound.
		mLastStar = -1;
		mAccuracyMax = accmax;
		mHealtMax = healthmax;
		mTimeMax = timemax;
		
		// The tween takes its start values from getTweenValues, so the fields are zeroed first and
		// every counter rises from 0. The max fields are set outright and are not animated.
		mLevelScore = 0;
		mAccuracyBonus = 0;
		mHealthBonus = 0;
		mTimeBonus = 0;
		mStars = 0;
		mBest = 0;
		if(mTween != null)
		{
			// Stops an earlier count-up so that two tweens do not write the same fields.
			mTweenManager.kill(this, TWEEN);
		}
		// The six targets are in the same order as the slots in getTweenValues and onTweenUpdated.
		// With star=3, mStars passes 1, 2 and 3 over the duration of 3000.
		mTween = Tween.to(this, TWEEN, 3000, Linear.INOUT).target(levelScore, accuracy, health, time, star, best);
		mTweenManager.add(mTween.start());
	}

	public void Update(float dt) 
	{
		mTweenManager.update();
	}

	public void Draw(SpriteBatch spriteBatch) 
	{
		mRetry.draw(spriteBatch);
		mNext.draw(spriteBatch);
		mMenu.draw(spriteBatch);
		
		for(int i=0; i < mStars; i++)
		{
			// Stars stack downward at x=5: star 0 at y=1.5, star 1 at y=0, star 2 at y=-1.5.
			mStar.setPosition(5, 1.5f - STAR_WIDTH * i);
			mStar.draw(spriteBatch);
			// Play the sound once for each newly shown star
			if(mLastStar < i)
			{
				// Recording the index keeps a star silent on later frames. A pitch of 1.5 raises
				// the sound played for the star.
				mLastStar = i;
				long id = mSoundSystem.Play(SoundSystem.SOUND_BOMD_EXPLOSION, 0.80f);
				mSoundSystem.SetPitch(SoundSystem.SOUND_BOMD_EXPLOSION, id, 1.5f);
			}
		}
		
		mFont.setUseIntegerPositions(false);
		mFont.getData().setScale(0.02f);
		mFont.draw(spriteBatch, LEVEL_COMPLETED, 0, 4.3f, 0, Align.center, false);
		
		mFont.getData().setScale(0.01f);
		mFont.draw(spriteBatch, LEVEL_SCORE, -7, 2.7f, 0, Align.left, false);
		mFont.draw(spriteBatch, ACCURACY_BOMUS, -7, 1.8f, 0, Align.left, false);
		mFont.draw(spriteBatch, HEALTH_BOMUS, -7, 0.9f, 0, Align.left, false);
		mFont.draw(spriteBatch, TIME_BOMUS, -7, 0.0f, 0, Align.left, false);
		
		mFont.getData().setScale(0.015f);
		mFont.draw(spriteBatch, TOTAL, -7, -1.0f, 0, Align.left, false);
		mFont.getData().setScale(0.008f);
		mFont.draw(spriteBatch, BEST, -7, -1.8f, 0, Align.left, false);

		// One static builder is reused for every number line rather than building new strings each
		// frame; it is cleared before each line.
		sb.setLength(0);
		mNumbersRender.Update(mLevelScore);
		sb.append(mNumbersRender.c, 0, mNumbersRender.mLength);
		mFont.getData().setScale(0.01f);
		mFont.draw(spriteBatch, sb, 0, 2.7f, 0, Align.left, false);	 

		sb.setLength(0);
		mNumbersRender.Update(mAccuracyBonus);
		sb.append(mNumbersRender.c, 0, mNumbersRender.mLength);
		// Each bonus line reads value/max, for example 120/300 while the accuracy bonus is still
		// counting toward 300.
		sb.append(DIV_CHAR);
		mNumbersRender.Update(mAccuracyMax);
		sb.append(mNumbersRender.c, 0, mNumbersRender.mLength);
		mFont.draw(spriteBatch, sb, 0, 1.8f, 0, Align.left, false);	 
		
		sb.setLength(0);
		mNumbersRender.Update(mHealthBonus);
		sb.append(mNumbersRender.c, 0, mNumbersRender.mLength);
		sb.append(DIV_CHAR);
		mNumbersRender.Update(mHealtMax);
		sb.append(mNumbersRender.c, 0, mNumbersRender.mLength);
		mFont.draw(spriteBatch, sb, 0, 0.9f, 0, Align.left, false);	 
		
		
		sb.setLength(0);
		mNumbersRender.Update(mTimeBonus);
		sb.append(mNumbersRender.c, 0, mNumbersRender.mLength);
		sb.append(DIV_CHAR);
		mNumbersRender.Update(mTimeMax);
		sb.append(mNumbersRender.c, 0, mNumbersRender.mLength);
		mFont.draw(spriteBatch, sb, 0, 0.0f, 0, Align.left, false);	 
		
		// The total is summed from the current animated values, so it counts up along with its
		// parts.
		int total = mLevelScore + mAccuracyBonus + mHealthBonus + mTimeBonus;
		
		mNumbersRender.Update(total);
		mFont.getData().setScale(0.015f);
		// After Update, mNumbersRender itself is handed to the font as the text.
		mFont.draw(spriteBatch, mNumbersRender, 0, -1.0f, 0, Align.left, false);
		
		mNumbersRender.Update(mBest);
		mFont.getData().setScale(0.008f);
		mFont.draw(spriteBatch, mNumbersRender, 0, -1.8f, 0, Align.left, false);		
	}

	@Override
	public int getTweenValues(int tweenType, float[] returnValues) 
	{
		int returnValuesLength;
		 switch (tweenType) 
		 {
             case TWEEN:
                     // The slot order must match target(...) in Show and the reads in
                     // onTweenUpdated. Six values are returned.
                     returnValues[0] = mLevelScore;
                     returnValues[1] = mAccuracyBonus;
                     returnValues[2] = mHealthBonus;
                     returnValues[3] = mTimeBonus;
                     returnValues[4] = mStars;
                     returnValues[5] = mBest;
                     returnValuesLength = 6;
                     break;
             default:
                     assert (false);
                     returnValuesLength = 0;
                     break;
		 }
		 return returnValuesLength;
	}
	@Override
	public void onTweenUpdated(int tweenType, float[] newValues) 
	{
		 switch (tweenType) 
		 {
	         case TWEEN:
	        	 // The casts truncate, so each counter steps through whole numbers and reaches its
	        	 // target only at the tween's end value.
	        	 mLevelScore = (int)newValues[0];
	        	 mAccuracyBonus = (int)newValues[1];
	        	 mHealthBonus = (int)newValues[2];
	        	 mTimeBonus = (int)newValues[3];
	        	 mStars = (int)newValues[4];
	        	 mBest = (int)newValues[5];
	        	 break;
	         default:
	        	 assert (false);
	        	 break;
		 }
	} 
}
