package net.minecraft;

import java.util.Set;

/** Stand-in for Minecraft's DamageSource (class_1282): an attacker, or none, and the source's tags. */
public class class_1282 {
	private final class_1297 attacker;
	private final Set<String> tags;

	public class_1282(class_1297 attacker, String... tags) {
		this.attacker = attacker;
		this.tags = Set.of(tags);
	}

	public boolean method_48789(String tag) { // isIn
		return tags.contains(tag);
	}

	public class_1297 method_5529() { // getAttacker
		return attacker;
	}
}
