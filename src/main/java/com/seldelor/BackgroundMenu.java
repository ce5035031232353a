package com.seldelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;

/**
 * Translucent black gradient quad the size of the given width and height, centred on the origin.
 */
public class BackgroundMenu
{
	public Mesh mMesh;
	
	// Draws the position and packed colour of a mesh, for the menus' dark panels.
	private static ShaderProgram mShader;
	private static final String VERTEX_SHADER = "attribute vec4 a_position;\nattribute vec4 a_color;\n"
			+ "uniform mat4 u_projTrans;\nvarying vec4 v_color;\n"
			+ "void main() { v_color = a_color; gl_Position = u_projTrans * a_position; }\n";
	private static final String FRAGMENT_SHADER = "#ifdef GL_ES\nprecision mediump float;\n#endif\n"
			+ "varying vec4 v_color;\nvoid main() { gl_FragColor = v_color; }\n";
	

	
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
				new VertexAttribute(Usage.Position,3,"a_position"),//position
				new VertexAttribute(Usage.ColorPacked,4,"a_color")//packed color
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
	
	public void RenderMesh(Matrix4 projection)
	{
		RenderMesh(mMesh, projection);
	}
	
	// The quad is drawn in the units of the given projection.
	public static void RenderMesh(Mesh mesh, Matrix4 projection)
	{
		if(mShader == null)
			mShader = new ShaderProgram(VERTEX_SHADER, FRAGMENT_SHADER);
		// The result depends on the blend function already set; blending is disabled afterwards.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		mShader.bind();
		mShader.setUniformMatrix("u_projTrans", projection);
		mesh.render(mShader, GL20.GL_TRIANGLE_FAN,0,4);//primitive type, offset, count
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}
}
