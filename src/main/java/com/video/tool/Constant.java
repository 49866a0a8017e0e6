/*
 * Holds a static, mutable delete flag shared across the app, initially false.
 */
package com.video.tool;

public class Constant {

	public Constant() {
		
	}
	
	public static final class ConValue {
		public static boolean delete = false;
	}
}
