/*
 * Builds a random permutation of 0 to span-1 by drawing random values and keeping each one only
 * the first time it appears.
 */
package com.ixnelio.t2o.utils;

import java.util.ArrayList;

public class RandomMum {
	public static int[] random(int span) {
		int[] ary = new int[span];
		ArrayList<Integer> temp = new ArrayList<Integer>();
		ArrayList<Integer> list = new ArrayList<Integer>();
		int i, index;
		for (i = 0; i < span; i++) {
			temp.add(i);
		}
		index = 0;
		while (list.size() != span) {
			// temp.get(i) equals i, so this draws uniformly from [0, span); for example, span 3
			// drawing 2, 2, 0, 1 gives {2, 0, 1}.
			int k = temp.get((int) (Math.random() * span));
			if (!list.contains(k)) {
				ary[index++] = k;
				list.add(k);
			}
		}
		return ary;
	};
}
