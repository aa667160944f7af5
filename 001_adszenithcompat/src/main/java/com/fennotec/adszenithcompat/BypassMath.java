package com.fennotec.adszenithcompat;

/**
 * Numeric helpers for the armor and protection bypass attributes
 * (shred and pierce). Contains no Minecraft references.
 */
public final class BypassMath {

	// bypass resist = min(toughness * 0.02, 0.6)
	private static final float BYPASS_RESIST_PER_TOUGHNESS = 0.02f;
	/**
	 * Toughness 30 reaches this cap, so at most 60% of shred and pierce is ever blocked.
	 */
	private static final float MAX_BYPASS_RESIST = 0.6f;
	/**
	 * Shred or pierce at or below this, including negative values, has no effect.
	 */
	private static final double BYPASS_THRESHOLD = 0.001;

	private BypassMath() {}

	/**
	 * Armor Shred / Armor Pierce applied to armor. Shred is a fractional
	 * reduction of armor and Pierce is a flat amount removed from armor;
	 * both are weakened by the target's toughness-based bypass resist.
	 * Never goes below zero.
	 */
	public static float effectiveArmor(float armor, float toughness, double shred, double pierce) {
		float eff = armor;
		float bypassResist = Math.min(toughness * BYPASS_RESIST_PER_TOUGHNESS, MAX_BYPASS_RESIST);
		float bypassMultiplier = 1.0f - bypassResist;
		if (shred > BYPASS_THRESHOLD) {
			// Shred runs before pierce. Example: armor 20 and toughness 10 give multiplier 0.8;
			// shred 0.5 makes 20 × 0.6 = 12, and pierce 5 then makes 12 − 4 = 8.
			eff *= 1.0f - (float) shred * bypassMultiplier;
		}
		if (pierce > BYPASS_THRESHOLD) {
			eff -= (float) pierce * bypassMultiplier;
		}
		return Math.max(0.0f, eff);
	}

	/**
	 * Protection Shred / Protection Pierce applied to enchantment protection.
	 * Shred removes a fraction of the protection; Pierce removes a flat
	 * amount. Neither is affected by toughness. Never goes below zero.
	 */
	public static float effectiveProtection(float protection, double shred, double pierce) {
		float eff = protection;
		if (shred > BYPASS_THRESHOLD) {
			eff *= 1.0f - (float) shred;
		}
		if (pierce > BYPASS_THRESHOLD) {
			eff -= (float) pierce;
		}
		return Math.max(0.0f, eff);
	}
}
