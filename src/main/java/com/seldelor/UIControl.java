/*
 * Base for touch controls: UISystem hit-tests them with IsPressed and calls release when a pointer
 * lets go.
 */
package com.seldelor;

abstract public class UIControl extends RenderElement
{
	protected final float ALPHA_PRESSED = 1.f;
	protected final float ALPHA_NOT_PRESSES = 0.7f;
	
	abstract public boolean IsPressed(float x, float y);
	abstract public void release();
}
