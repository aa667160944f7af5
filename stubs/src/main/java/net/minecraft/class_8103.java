package net.minecraft;

/** Stand-in for Minecraft's DamageTypeTags (class_8103): the bypass-armor tag, by its id. */
public final class class_8103 {
	public static final String field_42241 = "minecraft:bypasses_armor"; // BYPASSES_ARMOR

	private class_8103() {}
}
