/*
 * An ApplicationListener that runs one level from a fixed XML file. resize builds the level at the
 * new size, and render updates it with the frame delta, draws it and logs the frame rate. Static
 * helpers draw single coloured line segments in the level camera's space, using the immediate
 * renderer that create builds, so they need create to have run first.
 */
package com.seldelor;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;

public class TiledTest implements ApplicationListener{
	private Level mLevel;

	private static final long STEP_TIME = 25;
    
    float mAcumulator; 
    
    private float mScrollLayer0;
    private float mScrollLayer1;
    
    private Box2DDebugRenderer renderer;
    private final int[] mLayer0 = new int[1];
    private final int[] mLayer1 = new int[1];
    {
    	mLayer1[0] = 1;
    }
    FPSLogger mFPSLogger;
    
	@Override
	public void create() {
		Gdx.graphics.setVSync(false);
		mFPSLogger = new FPSLogger();
        renderer = new Box2DDebugRenderer();
        // The renderer has no normals, has colours and uses zero texture coordinates; it is static
        // and shared by both debug helpers.
        renderer2 = new ImmediateModeRenderer20(false, true, 0);
        mAcumulator = 0;
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void render() {
		// mAcumulator adds up the wall-clock milliseconds spent in update and draw on each frame.
		long startTime = System.currentTimeMillis();
		mLevel.Update(Gdx.graphics.getDeltaTime());
		mLevel.Draw();
		
		mFPSLogger.log();
		
		long endTime = System.currentTimeMillis();
		
		long delta = endTime-startTime;
		
		mAcumulator += delta;
	}
	
	@Override
	public void resize(int width, int height) {
		// mLevel is only assigned here, so render depends on resize having run; every resize
		// builds a fresh level, which resets its state.
		mLevel = new Level("levels/level1/level1.xml", width, height, null, Level.DIFFICULTY_EASY);
	}

	@Override
	public void resume() {
		
	}
	
	private static ImmediateModeRenderer20 renderer2;
    /**
     * The line runs from (x, y) to (x+x2, y+y2), so x2 and y2 are an offset; for example x=1, x2=2
     * ends at x=3.
     */
    public static void debugRender(float color1, float color2, float color3, float x, float y, float x2, float y2) 
	{
	    renderer2.begin(Level.mCameraSystem.mCamera.combined, GL20.GL_LINES);
        renderer2.color(color1, color2, color3, 1.0f);
        renderer2.vertex(x, y, 0);
        renderer2.color(color1, color2, color3, 1.0f);
        renderer2.vertex(x+x2, y+y2, 0);
        renderer2.end();
    }
    
	/**
	 * Unlike debugRender, (x2, y2) here is the absolute end point of the line.
	 */
	public static void debugRenderP2P(float color1, float color2, float color3, float x, float y, float x2, float y2) 
	{
	    renderer2.begin(Level.mCameraSystem.mCamera.combined, GL20.GL_LINES);
        renderer2.color(color1, color2, color3, 1.0f);
        renderer2.vertex(x, y, 0);
        renderer2.color(color1, color2, color3, 1.0f);
        renderer2.vertex(x2, y2, 0);
        renderer2.end();
    }
}
