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
		// Armor 20, shred 0.5 and pierce 5 give effective armor 5; toughness does not weaken the bypass.
		assertEquals(formulas(10, 5, 10), target.method_6132(new class_1282(attacker(0.5, 5, 0, 0)), 10), 1e-5f);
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
		// Shred is clamped to 0..1, negative pierce is ignored, and the result is never below zero.
		assertEquals(0, BypassMath.effectiveDefense(20, 2, 0));
		assertEquals(20, BypassMath.effectiveDefense(20, -1, -5));
		assertEquals(0, BypassMath.effectiveDefense(5, 0, 10));
	}
}
