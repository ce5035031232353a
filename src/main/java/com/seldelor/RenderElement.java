/*
 * Base type for anything drawn through a SpriteBatch.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public abstract class RenderElement {
    
    public abstract void draw( SpriteBatch spriteBatch );   
}
