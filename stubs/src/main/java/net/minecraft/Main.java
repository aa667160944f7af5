package net.minecraft;

import com.armordamagescale.ArmorDamage;
import dev.shadowsoffire.attributeslib.api.ALObjects;
import java.util.ArrayList;
import java.util.List;

/**
 * Host example, standing in for Minecraft's part of a hit: it builds the target, the attacker and the damage source
 * from the arguments that the README lists, then runs the damage step. net.fabricmc.loader.Knot starts it.
 */
public final class Main {
	private Main() {}

	public static void main(String[] args) {
		List<String> words = new ArrayList<>(List.of(args));
		boolean bypass = words.remove("bypass");
		ArmorDamage.config.getCommonConfig().debugprint = words.remove("debug");
		float[] v = new float[words.size()];
		for (int i = 0; i < v.length; i++) v[i] = Float.parseFloat(words.get(i));
		class_1309 target = target((int) v[1], v[2], v[3], v[4]);
		class_1309 attacker = v.length > 5 ? attacker(v[5], v[6], v[7], v[8]) : null;
		class_1282 source = bypass ? new class_1282(attacker, class_8103.field_42241) : new class_1282(attacker);
		// Minecraft's damage step: armor first, then enchantment protection.
		float afterArmor = target.method_6132(source, v[0]);
		System.out.println("after armor: " + afterArmor + ", after protection: " + target.method_6036(source, afterArmor));
	}

	public static class_1309 target(int armor, double toughness, float maxHealth, float protection) {
		class_1309 target = new class_1309();
		target.armor = armor;
		target.attributes.put(class_5134.field_23725, toughness);
		target.maxHealth = maxHealth;
		target.protection = protection;
		return target;
	}

	public static class_1309 attacker(double armorShred, double armorPierce, double protShred, double protPierce) {
		class_1309 attacker = new class_1309();
		attacker.attributes.put(ALObjects.Attributes.ARMOR_SHRED, armorShred);
		attacker.attributes.put(ALObjects.Attributes.ARMOR_PIERCE, armorPierce);
		attacker.attributes.put(ALObjects.Attributes.PROT_SHRED, protShred);
		attacker.attributes.put(ALObjects.Attributes.PROT_PIERCE, protPierce);
		return attacker;
	}
}
