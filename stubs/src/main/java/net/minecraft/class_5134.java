package net.minecraft;

/** Stand-in for Minecraft's EntityAttributes (class_5134): the armor toughness attribute. */
public final class class_5134 {
	public static final class_1320 field_23725 = new class_1320("generic.armor_toughness", 0); // GENERIC_ARMOR_TOUGHNESS

	private class_5134() {}
}
