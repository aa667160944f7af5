package net.minecraft;

/** Stand-in for Minecraft's DamageUtil (class_1280): enchantment protection applied to damage. */
public final class class_1280 {
	private class_1280() {}

	public static float method_5497(float damage, float protection) { // getInflictedDamage
		// Each protection point up to 20 takes 4% off.
		return damage * (1.0f - Math.max(0.0f, Math.min(protection, 20.0f)) / 25.0f);
	}
}
