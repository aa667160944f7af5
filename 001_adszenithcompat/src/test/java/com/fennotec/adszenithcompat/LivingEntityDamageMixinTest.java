package com.fennotec.adszenithcompat;

import static net.minecraft.Main.attacker;
import static net.minecraft.Main.target;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.armordamagescale.ArmorDamage;
import com.armordamagescale.config.CommonConfiguration;
import com.ezylang.evalex.Expression;
import net.fabricmc.loader.Knot;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_8103;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Each test runs in a new game class loader, with this part's mixin config applied by Mixin. */
@ExtendWith(Knot.Tests.class)
class LivingEntityDamageMixinTest {
	private static final class_1282 NO_ATTACKER = new class_1282(null);

	// The default formulas: armor, then toughness with hitpct against max health 20.
	private static float formulas(float damage, float armor, float toughness) {
		float afterArmor = damage * 10 / (10 + armor);
		return afterArmor * (1 - afterArmor / 20 * toughness / (toughness + 20));
	}

	@Test
	void armorBypass() {
		class_1309 target = target(20, 10, 20, 0);
		// Armor 20, toughness 10, shred 0.5 and pierce 5 give effective armor 8.
		assertEquals(formulas(10, 8, 10), target.method_6132(new class_1282(attacker(0.5, 5, 0, 0)), 10), 1e-5f);
		assertEquals(10, target.armorWear);
	}

	@Test
	void protectionBypass() {
		// Protection 8, shred 0.5 and pierce 2 leave 2, at 4% each.
		assertEquals(9.2f, target(0, 0, 20, 8).method_6036(new class_1282(attacker(0, 0, 0.5, 2)), 10), 1e-5f);
	}

	@Test
	void withoutLivingAttackerArmorAndProtectionStay() {
		class_1309 target = target(20, 10, 20, 8);
		assertEquals(formulas(10, 20, 10), target.method_6132(NO_ATTACKER, 10), 1e-5f);
		assertEquals(6.8f, target.method_6036(NO_ATTACKER, 10), 1e-5f);
	}

	@Test
	void bypassTagAndNonPositiveDamageRunTheOriginal() {
		// The stand-in's own method takes 4% off per armor point, and nothing with the bypass tag.
		class_1309 attacker = attacker(0.5, 5, 0, 0);
		assertEquals(10, target(20, 10, 20, 0).method_6132(new class_1282(attacker, class_8103.field_42241), 10));
		assertEquals(-1, target(20, 10, 20, 0).method_6132(new class_1282(attacker), -5), 1e-5f);
	}

	@Test
	void nanDamageGivesZero() {
		assertEquals(0, target(20, 10, 20, 0).method_6132(NO_ATTACKER, Float.NaN));
	}

	@Test
	void zeroArmorAndZeroToughnessSkipTheirFormulas() {
		CommonConfiguration config = ArmorDamage.config.getCommonConfig();
		config.armordamagereduction = new Expression("damage / 2");
		config.thoughnessdamagereduction = new Expression("damage / 2");
		assertEquals(10, target(20, 0, 20, 0).method_6132(new class_1282(attacker(1, 0, 0, 0)), 10));
		assertEquals(5, target(20, 0, 20, 0).method_6132(new class_1282(attacker(0.5, 0, 0, 0)), 10));
	}

	@Test
	void bypassMathRules() {
		// Toughness 30 reaches the 0.6 cap on bypass resist: pierce 10 removes 4 there and beyond.
		assertEquals(16, BypassMath.effectiveArmor(20, 30, 0, 10), 1e-5f);
		assertEquals(16, BypassMath.effectiveArmor(20, 50, 0, 10), 1e-5f);
		// Shred and pierce at or below 0.001 are ignored; the result is never below zero.
		assertEquals(20, BypassMath.effectiveArmor(20, 0, 0.001, -5));
		assertEquals(8, BypassMath.effectiveProtection(8, -1, 0.001));
		assertEquals(0, BypassMath.effectiveArmor(5, 0, 0, 10));
		assertEquals(0, BypassMath.effectiveProtection(5, 0.5, 10));
	}
}
