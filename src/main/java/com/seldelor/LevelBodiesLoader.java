/*
 * Builds static Box2D bodies for a level from XML child elements, one reader per tag name, each
 * adding a body per element to the given World. Every reader follows the same steps: it reads
 * position and size with defaults, creates the body at that position, tags it with one shared
 * GameBodyType, then loads the outline from a FixtureAtlas file under box2dmodels/. Readers differ
 * only in the GameBodyType tag and the FixtureDef settings (collision filter or sensor) they
 * apply. LoadBodies is the entry point and fixes the order in which each kind is added.
 */
package com.seldelor;

import aurelienribon.box2deditor.FixtureAtlas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

public class LevelBodiesLoader {

	/**
	 * Runs five readers in a fixed order: bases, islands, island bases, trees, then rocks. An
	 * element whose tag matches none of these creates no body.
	 */
	public static void LoadBodies(XmlReader.Element elements,
			World world) {

		readBases(elements, world);
		readisland(elements, world);
		readBaseisland(elements, world);
		readTrees(elements, world);
		readRocks(elements, world);
	}

	/**
	 * Creates one static body per "base" child, tagged BODY_TYPE_BASE. Fixtures come from the
	 * atlas's own defaults, because no FixtureDef is passed.
	 */
	private static void readBases(XmlReader.Element elements,
			World world) {
		FixtureAtlas fixatlas;
		Array<XmlReader.Element> bases = elements.getChildrenByName("base");
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		// A single GameBodyType instance is the user data of every base body, so changing it on
		// one body changes it for all of them.
		GameBodyType bt = new GameBodyType();
		bt.mBodyType = GameBodyType.BODY_TYPE_BASE;
		for (int i = 0; i < bases.size; i++) {
			// Missing attributes fall back to x=0, y=0, w=128, h=256. Only file has no default, so
			// an element without it makes get throw.
			float x = bases.get(i).getFloat("x", 0f);
			float y = bases.get(i).getFloat("y", 0f);
			float w = bases.get(i).getFloat("w", 128f);
			float h = bases.get(i).getFloat("h", 256f);
			String f = bases.get(i).get("file");
			String bodyName = bases.get(i).get("body", "");
			// createBody reads the def when it is called, so one BodyDef can be reused with a new
			// position on each pass.
			bodyDef.position.set(x, y);
			Body body = world.createBody(bodyDef);
			body.setUserData(bt);
			// A new atlas is parsed for every element, even when several elements name the same
			// file.
			fixatlas = new FixtureAtlas(
					Gdx.files.internal("box2dmodels/" + f));
			// The atlas entry is looked up by the body attribute plus ".png". For example
			// body="base1" selects the shape stored as "base1.png", scaled to w by h.
			fixatlas.createFixtures(body, bodyName + ".png", w, h);
		}
	}

	/**
	 * Same steps as readBases for "island" children, but fixtures get an explicit collision
	 * filter.
	 */
	private static void readisland(XmlReader.Element elements,
			World world) {
		FixtureAtlas fixatlas;

		Array<XmlReader.Element> islands = elements.getChildrenByName("island");
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		GameBodyType bt = new GameBodyType();
		// Islands, island bases and rocks all carry BODY_TYPE_ISLAND, so code reading the user data
		// cannot tell them apart by this value.
		bt.mBodyType = GameBodyType.BODY_TYPE_ISLAND;
		for (int i = 0; i < islands.size; i++) {
			float x = islands.get(i).getFloat("x", 0f);
			float y = islands.get(i).getFloat("y", 0f);
			float w = islands.get(i).getFloat("w", 128f);
			float h = islands.get(i).getFloat("h", 256f);
			String f = islands.get(i).get("file");
			bodyDef.position.set(x, y);
			Body body = world.createBody(bodyDef);
			body.setUserData(bt);
			String bodyName = islands.get(i).get("body", "");

			FixtureDef fixdef = new FixtureDef();
			// In Box2D, fixtures that share the same positive group index always collide, so
			// island fixtures collide with each other whatever their masks say.
			fixdef.filter.groupIndex = 2;
			// Category 11 is binary 1011 (bits 0, 1 and 3). Mask 255 accepts any fixture whose
			// category lies in the low eight bits.
			fixdef.filter.categoryBits = 11;
			fixdef.filter.maskBits = 255;

			fixatlas = new FixtureAtlas(
					Gdx.files.internal("box2dmodels/" + f));
			fixatlas.createFixtures(body, bodyName + ".png", w, h, fixdef);
		}
	}

	/**
	 * Handles "islandBase" children exactly as readisland does, with the same tag and filter. The
	 * only difference is that the FixtureDef is built after the atlas is loaded.
	 */
	private static void readBaseisland(XmlReader.Element elements,
			World world) {
		FixtureAtlas fixatlas;

		Array<XmlReader.Element> islands = elements.getChildrenByName("islandBase");
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		GameBodyType bt = new GameBodyType();
		bt.mBodyType = GameBodyType.BODY_TYPE_ISLAND;
		for (int i = 0; i < islands.size; i++) {
			float x = islands.get(i).getFloat("x", 0f);
			float y = islands.get(i).getFloat("y", 0f);
			float w = islands.get(i).getFloat("w", 128f);
			float h = islands.get(i).getFloat("h", 256f);
			String f = islands.get(i).get("file");
			bodyDef.position.set(x, y);
			Body body = world.createBody(bodyDef);
			body.setUserData(bt);
			String bodyName = islands.get(i).get("body", "");
			fixatlas = new FixtureAtlas(
					Gdx.files.internal("box2dmodels/" + f));
			FixtureDef fixdef = new FixtureDef();
			fixdef.filter.groupIndex = 2;
			fixdef.filter.categoryBits = 11;
			fixdef.filter.maskBits = 255;

			fixatlas.createFixtures(body, bodyName + ".png", w, h, fixdef);
		}
	}

	/**
	 * Creates bodies for "trees" children. The FixtureDef is built once, before the loop, and
	 * shared by every tree.
	 */
	private static void readTrees(XmlReader.Element elements,
			World world) {
		FixtureAtlas fixatlas;

		Array<XmlReader.Element> trees = elements.getChildrenByName("trees");
		GameBodyType bt = new GameBodyType();
		bt.mBodyType = GameBodyType.BODY_TYPE_TREES;

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;

		FixtureDef fixdef = new FixtureDef();
		// Sensor fixtures report contacts but produce no collision response, so bodies pass
		// through trees.
		fixdef.isSensor = true;

		for (int i = 0; i < trees.size; i++) {
			float x = trees.get(i).getFloat("x", 0f);
			float y = trees.get(i).getFloat("y", 0f);
			float w = trees.get(i).getFloat("w", 128f);
			float h = trees.get(i).getFloat("h", 256f);
			// file defaults to empty here, which makes the path just "box2dmodels/".
			String f = trees.get(i).get("file", "");
			bodyDef.position.set(x, y);
			Body body = world.createBody(bodyDef);
			body.setUserData(bt);
			String bodyName = trees.get(i).get("body", "");
			fixatlas = new FixtureAtlas(
					Gdx.files.internal("box2dmodels/" + f));
			fixatlas.createFixtures(body, bodyName + ".png", w, h, fixdef);
		}
	}

	/**
	 * Creates bodies for "rocks" children. They carry the island tag but use their own filter.
	 */
	private static void readRocks(XmlReader.Element elements,
			World world) {
		FixtureAtlas fixatlas;

		Array<XmlReader.Element> rocks = elements.getChildrenByName("rocks");

		GameBodyType bt = new GameBodyType();
		bt.mBodyType = GameBodyType.BODY_TYPE_ISLAND;

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;

		FixtureDef fixdef = new FixtureDef();
		// Category 2 is bit 1. Mask 4094 is every bit from 1 to 11 with bit 0 clear, so a fixture
		// whose only category is 1 never collides with a rock.
		fixdef.filter.categoryBits = 2;
		fixdef.filter.maskBits = 4094;

		for (int i = 0; i < rocks.size; i++) {
			float x = rocks.get(i).getFloat("x", 0f);
			float y = rocks.get(i).getFloat("y", 0f);
			float w = rocks.get(i).getFloat("w", 128f);
			float h = rocks.get(i).getFloat("h", 256f);
			String f = rocks.get(i).get("file", "");
			bodyDef.position.set(x, y);
			Body body = world.createBody(bodyDef);
			body.setUserData(bt);
			String bodyName = rocks.get(i).get("body", "");
			fixatlas = new FixtureAtlas(
					Gdx.files.internal("box2dmodels/" + f));
			fixatlas.createFixtures(body, bodyName + ".png", w, h, fixdef);
		}
	}

	/**
	 * Each "nets" element produces two static bodies at the same spot from the same atlas shape.
	 * One is solid and tagged BODY_TYPE_NET; the other is a sensor tagged BODY_TYPE_TREES.
	 */
	@SuppressWarnings("unused")
	private static void readNets(XmlReader.Element elements,
			World world) {
		FixtureAtlas fixatlas;

		Array<XmlReader.Element> nets = elements.getChildrenByName("nets");

		GameBodyType bt = new GameBodyType();
		bt.mBodyType = GameBodyType.BODY_TYPE_NET;

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;

		FixtureDef fixdef = new FixtureDef();
		// Category 2 with mask 4 means the net collides only with fixtures whose category has bit
		// 2 set. Restitution 0.5 returns half the impact speed as bounce.
		fixdef.filter.categoryBits = 2;
		fixdef.filter.maskBits = 4;
		fixdef.restitution = 0.5f;

		GameBodyType btTree = new GameBodyType();
		btTree.mBodyType = GameBodyType.BODY_TYPE_TREES;

		BodyDef bodyDefTree = new BodyDef();
		bodyDefTree.type = BodyDef.BodyType.StaticBody;

		FixtureDef fixdefTree = new FixtureDef();
		fixdefTree.isSensor = true;

		for (int i = 0; i < nets.size; i++) {
			float x = nets.get(i).getFloat("x", 0f);
			float y = nets.get(i).getFloat("y", 0f);
			float w = nets.get(i).getFloat("w", 128f);
			float h = nets.get(i).getFloat("h", 256f);
			String f = nets.get(i).get("file", "");
			String bodyName = nets.get(i).get("body", "");
			fixatlas = new FixtureAtlas(
					Gdx.files.internal("box2dmodels/" + f));
			bodyDef.position.set(x, y);
			Body body = world.createBody(bodyDef);
			body.setUserData(bt);
			fixatlas.createFixtures(body, bodyName + ".png", w, h, fixdef);

			// A second, sensor-only body shares the same shape
			bodyDefTree.position.set(x, y);
			Body bodyTree = world.createBody(bodyDefTree);
			bodyTree.setUserData(btTree);
			fixatlas.createFixtures(bodyTree, bodyName + ".png", w, h,
					fixdefTree);
		}
	}
}
