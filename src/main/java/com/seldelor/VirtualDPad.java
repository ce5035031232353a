/*
 * Implements an on-screen circular joystick that is anchored to the camera. A touch inside the
 * circle starts a press, drags move a knob whose offset from the centre is clamped to the rim, and
 * release recentres the knob. IsPressed, Dragged and release all write the knob offset mPosition
 * and its normalised copy mPositionNormalized. draw reads that offset to place the knob, and other
 * code can read it as the stick value. The pad follows the camera position on every call, and draw
 * scales its sizes and offsets by the camera zoom.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;

public class VirtualDPad extends UIControl{
    /**
     * Radius of the outer circle in world units. Touches farther than this from the centre miss,
     * and drags are clamped to it.
     */
    public static final float BUTTON_REAL_RADIUS = 1.75f;
    private static final float HALF_HEIGTH = BUTTON_REAL_RADIUS;
    private static final float HEIGHT_BIG = BUTTON_REAL_RADIUS * 2;
    private final float WIDTH_BIG = BUTTON_REAL_RADIUS * 2;
    private final float HALF_WIDTH = BUTTON_REAL_RADIUS;

    private final float WIDTH_SMALL = 1.2f;
    private final float HALF_WIDTH_SMALL = WIDTH_SMALL / 2;
    private final float HEIGHT_SMALL = 1.2f;
    private final float HALF_HEIGTH_SMALL = HEIGHT_SMALL / 2;

    private Vector2 mUtilVector = new Vector2();
    private boolean mPressed;
    private OrthographicCamera mCamera;
    private float mOffsetX;
    private float mOffsetY;

    //Draw
    private Sprite mSpriteBig;
    private Sprite mSpriteSmall;

    /**
     * Knob offset from the pad centre in world units, before zoom. After IsPressed or Dragged its
     * length is at most BUTTON_REAL_RADIUS.
     */
    public Vector2 mPosition;
    /**
     * mPosition divided by the radius, so each component lies in [-1, 1]. For example, an offset
     * of 0.875 gives 0.5.
     */
    public Vector2 mPositionNormalized;

    public VirtualDPad(){

    }

    public VirtualDPad(OrthographicCamera camera, TextureAtlas atlas){
        mPressed = false;
        mCamera = camera;
        // These offsets place the pad's lower-left corner relative to the camera centre. With a
        // viewport 20 units wide, the corner sits 9 units to the left.
        mOffsetX = -camera.viewportWidth * 0.45f;
        mOffsetY = -2.5f;

        mSpriteBig = atlas.createSprite("circle");
        mSpriteBig.setSize(WIDTH_BIG, HEIGHT_BIG);
        mSpriteBig.setOrigin(HALF_WIDTH, HALF_HEIGTH);
        mSpriteSmall = atlas.createSprite("circle");
        mSpriteSmall.setSize(WIDTH_SMALL, HEIGHT_SMALL);
        mSpriteSmall.setOrigin(HALF_WIDTH_SMALL, HALF_HEIGTH_SMALL);

        mPosition = new Vector2(0,0);
        mPositionNormalized = new Vector2(0,0);
    }

    @Override
    public boolean IsPressed(float x, float y){
        // Pad centre: camera position, plus the corner offset, plus half the diameter.
        float xx = mCamera.position.x + mOffsetX + HALF_WIDTH;
        float yy = mCamera.position.y + mOffsetY + HALF_HEIGTH;

        float difx = xx - x;
        float dify = yy - y;

        float dis = (float)Math.sqrt(difx*difx+dify*dify);
        boolean p = false;
        // A touch outside the circle returns false and leaves mPosition as it was, though the
        // normalised copy is still recomputed.
        if (dis <= BUTTON_REAL_RADIUS){
            mPosition.set(-difx, -dify);
            mPressed = true;
            p = true;
        }
        mPositionNormalized.set(mPosition.x / BUTTON_REAL_RADIUS, mPosition.y / BUTTON_REAL_RADIUS);

        return p;
    }

    public void Dragged(float x, float y){
        float zoom = mCamera.zoom;
        float xx = mCamera.position.x + mOffsetX + HALF_WIDTH;
        float yy = mCamera.position.y + mOffsetY + HALF_HEIGTH;

        float difx = x - xx;
        float dify = y - yy;
        double c =  (float)Math.sqrt(difx*difx+dify*dify);
        //Si estamos fuera del radio, calculamos la alfa y nos los llevamos al borde
        if (c > BUTTON_REAL_RADIUS){
            // Only the magnitudes of cos and sin are used below, and these signs restore the
            // quadrant, so the drag offset is scaled onto the rim. For example, offset (3, 4) has
            // c = 5 and becomes (1.05, 1.4).
            double sigX = Math.signum(difx);
            double sigY = Math.signum(dify);
            double ang = Math.asin(dify/c);
            ang = Math.toDegrees(ang);

            if (xx <= 0){
                ang = 180-ang;
            }
            if (ang < 0) ang += 360;

            // The knob is clamped to the rim, BUTTON_REAL_RADIUS from the centre.
            double posx = sigX * Math.abs(BUTTON_REAL_RADIUS * Math.cos(Math.toRadians(ang)));
            double posy = sigY * Math.abs(BUTTON_REAL_RADIUS * Math.sin(Math.toRadians(ang)));
            difx = (float)posx;
            dify = (float)posy;
        }

        mPosition.set(difx, dify);

        mPositionNormalized.set(mPosition.x / BUTTON_REAL_RADIUS, mPosition.y / BUTTON_REAL_RADIUS);
    }

    @Override
    public void release(){
        mPosition.set(0,0);

        mPositionNormalized.set(mPosition.x / BUTTON_REAL_RADIUS, mPosition.y / BUTTON_REAL_RADIUS);
        mPressed = false;
    }

    @Override
    public void draw(SpriteBatch spriteBatch){
        float zoom = mCamera.zoom;
        // Corner offsets and sprite sizes are multiplied by zoom, so the pad keeps the same screen
        // size and place as the camera zooms.
        float x = mCamera.position.x +  (mOffsetX * zoom);
        float y = mCamera.position.y + (mOffsetY * zoom);

        mSpriteBig.setPosition(x, y);

        mUtilVector.set(mPosition);
        mUtilVector.scl(zoom);
        // Centres the small sprite on the big one, then shifts it by the zoomed knob offset.
        float xx = x + HALF_WIDTH * zoom - HALF_WIDTH_SMALL * zoom + mUtilVector.x;
        float yy = y + HALF_HEIGTH * zoom - HALF_HEIGTH_SMALL * zoom + mUtilVector.y;
        mSpriteSmall.setPosition(xx, yy);
        mSpriteBig.setSize(WIDTH_BIG * zoom, HEIGHT_BIG * zoom);
        mSpriteSmall.setSize(WIDTH_SMALL * zoom, HEIGHT_SMALL * zoom);

        // The outer circle is drawn more opaque while pressed; the knob alpha is the same in both
        // states.
        if (mPressed){
            mSpriteBig.draw(spriteBatch, 0.3f);
            mSpriteSmall.draw(spriteBatch, 0.5f);
        }else{
            mSpriteBig.draw(spriteBatch, 0.2f);
            mSpriteSmall.draw(spriteBatch, 0.5f);
        }

        mPositionNormalized.set(mPosition.x / BUTTON_REAL_RADIUS, mPosition.y / BUTTON_REAL_RADIUS);
    }
}
