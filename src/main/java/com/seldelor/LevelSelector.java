/*
 * Represents one tile on the level-selection screen. A locked tile shows a padlock, while an
 * unlocked one shows its frame, a row of stars and the level name. Sprites and the font are static
 * and shared by every tile, so IniSprite must run before any Draw or DrawText, and each draw moves
 * the shared sprite first. Callers pass each tile's lower-left corner in world units, so layout
 * stays with them.
 */
package com.seldelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class LevelSelector {

    public  static final float  SPRITE_WIDTH       = 2.0F;
    private static final float  SPRITE_HEIGHT      = 2.4140012F;
    
    public  static final float  SPRITE_WIDTH_LOCK  = 2.0F;
    private static final float  SPRITE_HEIGHT_LOCK = 2.0689654F;
	
    public  static final float  SPRITE_STAR_WIDTH  = 0.3f;
    private static final float  SPRITE_STAR_HEIGHT = SPRITE_STAR_WIDTH;
    private static final float  SPACE_STARS        = 0.05f;
    
    protected static Sprite     mSpriteLock;
    protected static Sprite     mSpriteUnlock;
    protected static Sprite     mSpriteStar;
    public static BitmapFont    mFont;
    
    public int mId;
    public String  mLevelName;   //name of the level
    public float  mStars;
    public int  mPoints;
    public String  mLevelFile;  
    public boolean mLock;
    public boolean mReleased;
    public boolean mCanUnlock;

    private Rectangle mButtonRect;
	
    public static void IniSprite(TextureAtlas atlas)
    {
    	Sprite	s=atlas.createSprite("lock");
    	s.setSize(SPRITE_WIDTH_LOCK,SPRITE_HEIGHT_LOCK);
    	mSpriteLock=s;

    	s=atlas.createSprite("unlock");
    	s.setSize(SPRITE_WIDTH,SPRITE_HEIGHT);
    	mSpriteUnlock=s;
    	
    	s=atlas.createSprite("star");
    	s.setSize(SPRITE_STAR_WIDTH,SPRITE_STAR_HEIGHT);
    	mSpriteStar=s;

    	//font
		Texture tex = new Texture(Gdx.files.internal("fonts/fontUI.png"));
		tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		TextureRegion tr = new TextureRegion(tex);
		mFont = new BitmapFont(Gdx.files.internal("fonts/fontUI.fnt"), tr, false);
	    // Shrinks glyphs to world units in which a tile is 2 wide; turning off integer positions
	    // keeps fractional coordinates from being rounded.
	    mFont.getData().setScale(0.018f);
	    mFont.setUseIntegerPositions(false);
		
    }
    
    public LevelSelector(int id, String name, float stars, int points, String levelfile, boolean lock, boolean released, boolean canunlock)
    {
    	mId=id;
        mLevelName=name;
        mStars=stars;
        mPoints=points;
        mLevelFile=levelfile;
        mLock=lock;                // true locked
        mReleased=released;
        mCanUnlock=canunlock;
        
        // Kept and reused by IsPressed so no rectangle is allocated per touch test.
        mButtonRect=new Rectangle(0,0,SPRITE_WIDTH,SPRITE_HEIGHT);
    }
    
    public void Draw(SpriteBatch spriteBatch,float xp, float yp)
    {
    	final float    base=0.1725179f;
    	
    	if(mLock)
    	{
    		mSpriteLock.setPosition(xp,base+yp);
    		mSpriteLock.draw(spriteBatch);
    	}
    	else
    	{
            mSpriteUnlock.setPosition(xp,yp);
            mSpriteUnlock.draw(spriteBatch);

            // Truncates, so 2.7 stars draws 2; at 0 the loop does not run.
            final int            stars=(int)mStars;
            final float          size=(SPRITE_STAR_WIDTH*stars)+((stars-1)*SPACE_STARS);
            
            for(int i=0;i<stars;i++)
            {
            	// Centres the row on the tile's middle, xp+1: with 3 stars size is 0.3*3+2*0.05 =
            	// 1.0, so stars start at xp+0.5, xp+0.85 and xp+1.2, and the row ends at xp+1.5.
            	mSpriteStar.setPosition(1+xp-(size/2)+(i*(SPRITE_STAR_WIDTH+SPACE_STARS)),yp+SPACE_STARS);
            	mSpriteStar.draw(spriteBatch);
            }
    	}
    }
    
    public void DrawText(SpriteBatch spriteBatch,float xp, float yp)
    {
    	// The name is wrapped to the tile width and centred, starting 1.42 above yp; locked tiles
    	// show no name.
    	if(!mLock)
        	mFont.draw(spriteBatch,mLevelName,xp,yp+1.4200007f,SPRITE_WIDTH, Align.center, true);
    }
    
    public boolean IsPressed(float xp, float yp,float xi,float yi)
    {
    	// Sets the shared rectangle to the unlocked size even for a locked tile, then tests
    	// whether the touch point xi,yi falls inside it.
    	mButtonRect.set(xp, yp, SPRITE_WIDTH, SPRITE_HEIGHT);    	
    	return (mButtonRect.contains(xi,yi));
    }
}
