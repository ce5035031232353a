package com.seldelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;

/**
 * Translucent black gradient quad the size of the given width and height, centred on the origin.
 */
public class BackgroundMenu
{
	public Mesh mMesh;
	

	
	public BackgroundMenu()
	{
		
	}
	
	public BackgroundMenu(float width, float height)
	{
		float widthDiv2=width*0.5f;
		
		mMesh=new Mesh
		(
				true,
				4,
				4,
				new VertexAttribute(0,3,"a_position"),//position
				new VertexAttribute(5,4,"a_color")//packed color
		);
		
		float vertices[]=
		{
				//quad centered on the origin, darker at the top
				widthDiv2,height/2,0,Color.toFloatBits(0, 0, 0, 220),
				-widthDiv2,height/2,0,Color.toFloatBits(0, 0, 0, 220),
				-widthDiv2,-height/2,0,Color.toFloatBits(0, 0, 0, 100),
				widthDiv2,-height/2,0,Color.toFloatBits(0, 0, 0, 100)
		};
		
		// Drawn as a fan, these make triangles 0-1-2 and 0-2-3.
		short[] indices=new short[]{0,1,2,3};
		mMesh.setVertices(vertices);
		mMesh.setIndices(indices);
	}
	
	public void RenderMesh()
	{
		GL10 gl= Gdx.app.getGraphics().getGL10();
		// The quad is drawn with an identity current matrix, in the raw units of the active
		// projection.
		gl.glLoadIdentity();
		gl.glPushMatrix();
		// The result depends on the blend function already set; blending stays enabled afterwards.
		gl.glEnable(GL10.GL_BLEND);
		mMesh.render(GL10.GL_TRIANGLE_FAN,0,4);//primitive type, offset, count
		gl.glEnable(GL10.GL_BLEND);
		gl.glPopMatrix();
	}
}
