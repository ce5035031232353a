// Stand-in for the body editor's FixtureAtlas, as this game calls it (see README).
//
// The file it reads is plain text. A line that starts with a letter names a shape; each
// following line that starts with a number is one convex polygon of that shape (3 to 8
// points), written as "x y x y ..." in 0..1 units of the shape's width and height, from its
// bottom-left corner. Blank lines and lines starting with # are skipped.
package aurelienribon.box2deditor;

import java.util.HashMap;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class FixtureAtlas {
	private final HashMap<String, Array<float[]>> mShapes = new HashMap<String, Array<float[]>>();

	public FixtureAtlas(FileHandle file) {
		Array<float[]> polygons = null;
		for (String line : file.readString().split("\n")) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;
			char c = line.charAt(0);
			if (Character.isDigit(c) || c == '-' || c == '.') {
				if (polygons == null)
					throw new GdxRuntimeException("Outline before any shape name in " + file);
				String[] parts = line.split("\\s+");
				float[] points = new float[parts.length];
				for (int i = 0; i < parts.length; i++)
					points[i] = Float.parseFloat(parts[i]);
				polygons.add(points);
			} else {
				polygons = new Array<float[]>();
				mShapes.put(line, polygons);
			}
		}
	}

	public void createFixtures(Body body, String name, float width, float height) {
		createFixtures(body, name, width, height, new FixtureDef());
	}

	/** Adds one fixture a polygon of the shape, scaled to width and height. */
	public void createFixtures(Body body, String name, float width, float height, FixtureDef def) {
		Array<float[]> polygons = mShapes.get(name);
		if (polygons == null)
			throw new GdxRuntimeException("No shape named " + name);
		PolygonShape shape = new PolygonShape();
		for (float[] points : polygons) {
			float[] scaled = new float[points.length];
			for (int i = 0; i < points.length; i += 2) {
				scaled[i] = points[i] * width;
				scaled[i + 1] = points[i + 1] * height;
			}
			shape.set(scaled);
			def.shape = shape;
			body.createFixture(def);
		}
		shape.dispose();
		def.shape = null;
	}
}
