/*
 * Defines integer codes for the kinds of game bodies, numbered 0 to 23 without gaps, and a small
 * holder that pairs one such code with the object the body belongs to.
 */
package com.seldelor;

public class GameBodyType {
	public static final int BODY_TYPE_BASE = 0;
	public static final int BODY_TYPE_PLANE = 1;
	public static final int BODY_TYPE_WHEEL = 2;
	public static final int BODY_TYPE_WHEEL_SMALL = 3;
	public static final int BODY_TYPE_AXLE = 4;
	public static final int BODY_TYPE_WATER = 5;
	public static final int BODY_TYPE_ISLAND = 6;
	public static final int BODY_TYPE_BOMB = 7;
	public static final int BODY_TYPE_ANTIAIR_DEFENCE = 8;
	public static final int BODY_TYPE_MAN = 9;
	public static final int BODY_TYPE_ANTIAIR_SENSOR = 10;
	public static final int BODY_TYPE_ROCKET = 11;
	public static final int BODY_TYPE_PLANE_EXPLOSION = 12;
	public static final int BODY_TYPE_TREES = 13;
	public static final int BODY_TYPE_NET = 14;
	public static final int BODY_TYPE_ANTIAIR_DEFENCE_SIMPLE = 15;
	public static final int BODY_TYPE_ANTIAIR_DEFENCE_ARMORED = 16;
	public static final int BODY_TYPE_ANTIAIR_CANNON = 17;
	public static final int BODY_TYPE_NET_SENSOR = 18;
	public static final int BODY_TYPE_PLANE_ENEMY = 19;
	public static final int BODY_TYPE_WHEEL_ENEMY = 20;
	public static final int BODY_TYPE_WHEEL_SMALL_ENEMY = 21;
	public static final int BODY_TYPE_AXLE_ENEMY = 22;
	public static final int BODY_TYPE_LANDING_CRAFT = 23;
	
	/**
	 * Meant to hold one of the BODY_TYPE_ codes; the constructor leaves it at 0, which is the same
	 * value as BODY_TYPE_BASE.
	 */
	public int mBodyType;
	/**
	 * Untyped link back to the object behind the body, null until set; users must cast it
	 * according to mBodyType.
	 */
	public Object mOwner;
	
	public GameBodyType() {}
}
