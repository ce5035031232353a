package com.seldelor;

public class DesktopStarter {

	/**
	 * The body is empty, so running this returns immediately.
	 */
	public static void main(String[] args) {
	}
}
