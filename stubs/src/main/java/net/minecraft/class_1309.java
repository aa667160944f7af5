package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Minecraft's LivingEntity (class_1309): armor, protection, max health and attributes set by the
 * host, and the damage steps the mixins target, with plain bodies of their own.
 */
public class class_1309 extends class_1297 {
	public final Map<class_1320, Double> attributes = new HashMap<>();
	public int armor;
	public float protection;
	public float maxHealth = 20.0f;
	/** Damage taken by the armor items so far. */
	public float armorWear;

	protected void method_6105(class_1282 source, float amount) { // damageArmor
		armorWear += amount;
	}

	public int method_6096() { // getArmor
		return armor;
	}

	public float method_6063() { // getMaxHealth
		return maxHealth;
	}

	public double method_26825(class_1320 attribute) { // getAttributeValue
		return attributes.getOrDefault(attribute, attribute.defaultValue());
	}

	public float method_6132(class_1282 source, float amount) { // applyArmorToDamage
		if (!source.method_48789(class_8103.field_42241)) {
			method_6105(source, amount);
			amount *= 1.0f - Math.min(armor, 20) / 25.0f;
		}
		return amount;
	}

	public float method_6036(class_1282 source, float amount) { // modifyAppliedDamage
		return class_1280.method_5497(amount, protection);
	}
}
