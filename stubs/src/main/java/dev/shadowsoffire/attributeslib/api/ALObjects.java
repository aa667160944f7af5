package dev.shadowsoffire.attributeslib.api;

import net.minecraft.class_1320;

/** Stand-in for the attribute library's ALObjects: the attacker's shred and pierce attributes. */
public final class ALObjects {
	private ALObjects() {}

	public static final class Attributes {
		public static final class_1320 ARMOR_SHRED = new class_1320("attributeslib:armor_shred", 0);
		public static final class_1320 ARMOR_PIERCE = new class_1320("attributeslib:armor_pierce", 0);
		public static final class_1320 PROT_SHRED = new class_1320("attributeslib:prot_shred", 0);
		public static final class_1320 PROT_PIERCE = new class_1320("attributeslib:prot_pierce", 0);

		private Attributes() {}
	}
}
