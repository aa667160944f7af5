/*
 * Lowers a defense value by a shred fraction (0 to 1), then by flat pierce, never below zero.
 */
package com.fennotec.adszenithcompat;

public final class BypassMath {
	private BypassMath() {
	}

	public static float effectiveDefense(float defense, double shred, double pierce) {
		return (float) Math.max(0, (Math.max(0f, defense) * (1 - Math.max(0, Math.min(1, shred)))) - Math.max(0, pierce));
	}
}
