package com.fennotec.adszenithcompat.mixin;

import com.armordamagescale.ArmorDamage;
import com.armordamagescale.config.CommonConfiguration;
import com.ezylang.evalex.EvaluationException;
import com.ezylang.evalex.parser.ParseException;
import com.fennotec.adszenithcompat.BypassMath;

import dev.shadowsoffire.attributeslib.api.ALObjects;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_5134;
import net.minecraft.class_8103;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/**
 * Applies the attacker's Armor Shred/Pierce and Protection Shred/Pierce
 * attributes to the target's damage reduction:
 *
 * <ul>
 *   <li>{@code applyArmorToDamage} - reimplemented at HEAD so the attacker's
 *       armor bypass reduces the armor value before the configured armor and
 *       toughness reduction expressions are evaluated.</li>
 *   <li>{@code modifyAppliedDamage} - the protection value passed to
 *       {@code DamageUtil.getInflictedDamage} is reduced by the attacker's
 *       protection bypass.</li>
 * </ul>
 *
 * <p>Both injections use a {@code pota$} prefix to avoid name clashes with other mixins.
 */
@Mixin(value = class_1309.class, priority = 500)
public abstract class LivingEntityDamageMixin {

	@Shadow protected abstract void method_6105(class_1282 source, float amount); // damageArmor
	@Shadow public abstract int method_6096(); // getArmor
	@Shadow public abstract float method_6063(); // getMaxHealth
	@Shadow public abstract double method_26825(class_1320 attribute); // getAttributeValue

	/**
	 * Reimplementation of {@code applyArmorToDamage} that applies Armor
	 * Shred/Armor Pierce to the armor value, then runs the configured armor
	 * and toughness reduction expressions from
	 * {@code ArmorDamage.config.getCommonConfig()} and cancels the original.
	 *
	 * <p>Only the armor term is modified by the bypass; toughness is used
	 * unchanged.
	 */
	@Inject(method = "applyArmorToDamage", at = @At("HEAD"), cancellable = true, require = 1)
	private void pota$applyArmorBypass(class_1282 source, float damage, CallbackInfoReturnable<Float> cir)
			throws EvaluationException, ParseException {
		// Sources with this tag return without a value, so the original method runs unchanged.
		if (source.method_48789(class_8103.field_42241)) return;
		// NaN or infinite damage is logged with a stack trace and reduced to zero, and the
		// original method is cancelled.
		if (!Float.isFinite(damage)) {
			ArmorDamage.LOGGER.warn("Bad damage value input: {}", damage, new Exception());
			cir.setReturnValue(0.0f);
			return;
		}
		if (damage <= 0.0f) return; // Non-positive damage is left to the original method

		// This runs before the armor value is read, so the armor used below reflects any change it
		// makes.
		method_6105(source, damage);
		float baseArmor = this.method_6096();
		float toughness = (float) this.method_26825(class_5134.field_23725);
		float effectiveArmor = baseArmor;

		// Armor Shred and Armor Pierce attributes of the attacker
		class_1309 attacker = pota$getLivingAttacker(source);
		// Without a living attacker the base armor is used unchanged.
		if (attacker != null) {
			effectiveArmor = BypassMath.effectiveArmor(baseArmor, toughness,
					attacker.method_26825(ALObjects.Attributes.ARMOR_SHRED), attacker.method_26825(ALObjects.Attributes.ARMOR_PIERCE));
		}

		// Armor and toughness reduction via the configured expressions
		CommonConfiguration config = ArmorDamage.config.getCommonConfig();
		float modifiedDamage = damage;
		// With zero effective armor the armor expression is skipped, so a full shred or pierce
		// passes the damage straight to the toughness step.
		if (effectiveArmor > 0.0f) {
			modifiedDamage = config.armordamagereduction
					.with("armor", effectiveArmor)
					.with("damage", damage)
					.evaluate()
					.getNumberValue()
					.floatValue();
		}

		// Toughness is passed at full value here, even though it already weakened the bypass
		// above.
		if (toughness > 0.0f) {
			// Uses the armor-reduced damage and clamps it to 0..1, e.g. 10 damage against 20 max
			// health gives 0.5; overkill hits give 1.
			float hitPercent = Math.max(0.0f, Math.min(1.0f, modifiedDamage / this.method_6063()));
			modifiedDamage = config.thoughnessdamagereduction
                    .with("toughness", toughness)
                    .with("hitpct", hitPercent)
                    .with("damage", modifiedDamage)
                    .evaluate()
                    .getNumberValue()
                    .floatValue();
		}

		// Expressions may return negatives; setting the return value also cancels the original
		// method.
		float result = Math.max(0.0f, modifiedDamage);
		cir.setReturnValue(result);

		if (config.debugprint) {
			ArmorDamage.LOGGER.info("ADS-Zenith compat: origin={} target={} damage={} baseArmor={} effectiveArmor={} toughness={} result={}",
					source.method_5529(), this, damage, baseArmor, effectiveArmor, toughness, result);
		}
	}

	/**
	 * Protection Shred/Pierce, applied to the protection argument before
	 * {@code DamageUtil.getInflictedDamage} computes the reduced damage.
	 * Does nothing when the attacker is not a living entity.
	 */
	@ModifyArgs(
			method = "modifyAppliedDamage",
			at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/DamageUtil;getInflictedDamage(FF)F"),
			require = 1
	)
	private void pota$applyProtectionBypass(Args args, class_1282 source, float damage) {
		class_1309 attacker = pota$getLivingAttacker(source);
		if (attacker == null) return;
		// Index 1 is the protection argument of getInflictedDamage(FF); index 0, the damage, is
		// left untouched.
		float protection = args.get(1);
		float effectiveProtection = BypassMath.effectiveProtection(protection,
				attacker.method_26825(ALObjects.Attributes.PROT_SHRED), attacker.method_26825(ALObjects.Attributes.PROT_PIERCE));
		args.set(1, effectiveProtection);
	}

	// Returns the damage source's attacker if it is a living entity, otherwise null
	private static class_1309 pota$getLivingAttacker(class_1282 source) {
		return source.method_5529() instanceof class_1309 living ? living : null;
	}
}
