/*
 * Nests the HomeFragment enum, four constants, one per home fragment.
 */
package com.ixnelio.t2o.utils;

public class Enums {
	public static enum HomeFragment{
		TV, MOVE, SIHAI, TREVEL
	}
}
