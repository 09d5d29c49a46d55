/*
 * Stand-in for the game's C++ side, which implements the helpers' native methods. The shadows beside
 * this file take those calls under Robolectric; each prints one line and is recorded here, so that
 * tests can read what reached the game.
 */
package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.List;

public class Natives {
	public static final List<String> calls = new ArrayList<String>();

	static void call(String name, Object argument) {
		String line = name + "(" + (argument == null ? "" : argument) + ")";
		System.out.println("native " + line);
		calls.add(line);
	}
}
