/*
 * Makes an attacker's shred and pierce attributes lower a class_1309's defenses before its damage
 * is reduced. At the head of method_6132, it takes over the whole armor step. It lowers armor with
 * BypassMath, runs the configured armor formula and then the toughness formula, and returns that
 * result. In method_6036, it only rewrites the protection argument passed to method_5497, using
 * the protection attributes. Both handlers find the attacker through pota$getLivingAttacker.
 */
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
 * With remap off, each target and shadow name is matched as written, so it must equal the runtime
 * name.
 */
@Mixin(value = class_1309.class, priority = 500, remap = false)
public abstract class LivingEntityDamageMixin {
	/**
	 * Shadows let this abstract mixin call the target class's own methods on the entity being
	 * damaged.
	 */
	@Shadow(remap = false)
	public abstract void method_6105(class_1282 damageSource, float damage);

	@Shadow(remap = false)
	public abstract int method_6096();

	@Shadow(remap = false)
	public abstract float method_6063();

	@Shadow(remap = false)
	public abstract double method_26825(class_1320 attribute);

	// Replaces the armor calculation, reducing the target's armor by the attacker's shred and pierce first.
	@Inject(method = "method_6132", at = @At("HEAD"), cancellable = true, remap = false, require = 1)
	private void pota$applyArmorBypass(
		class_1282 damageSource,
		float damage,
		CallbackInfoReturnable<Float> returnable
	) throws EvaluationException, ParseException {
		// Sources with this tag return without a value, so the original method_6132 runs
		// unchanged.
		if (damageSource.method_48789(class_8103.field_42241)) {
			return;
		}
		// NaN or infinite damage becomes 0, and the original method is skipped.
		if (!Float.isFinite(damage)) {
			returnable.setReturnValue(0.0f);
			return;
		}
		// Zero or negative damage also falls through to the original method.
		if (damage <= 0f) {
			return;
		}
		// Setting a return value skips the rest of method_6132, so this call is made here with the
		// uncut damage.
		this.method_6105(damageSource, damage);
		float armorPoints = this.method_6096();
		class_1309 living = pota$getLivingAttacker(damageSource);
		if (living != null) {
			// For example, 20 armor, 0.5 shred and 4 pierce give 20 × 0.5 − 4 = 6.
			armorPoints = BypassMath.effectiveDefense(
				armorPoints,
				living.method_26825(ALObjects.Attributes.ARMOR_SHRED),
				living.method_26825(ALObjects.Attributes.ARMOR_PIERCE)
			);
		}
		CommonConfiguration cfg = ArmorDamage.config.getCommonConfig();
		float modifiedDamage = damage;
		// With no armor left, the formula is skipped and the damage passes on as is.
		if (armorPoints > 0) {
			modifiedDamage = cfg.armordamagereduction
				.with("armor", armorPoints)
				.with("damage", damage)
				.evaluate()
				.getNumberValue()
				.floatValue();
		}
		// Toughness is read from this entity and is not lowered by shred or pierce.
		float toughness = (float) this.method_26825(class_5134.field_23725);
		if (toughness > 0f) {
			// Armor-reduced damage as a fraction of method_6063, clamped to 0..1; e.g. 10 over 40
			// gives 0.25.
			float hitpct = Math.max(0f, Math.min(1f, modifiedDamage / this.method_6063()));
			modifiedDamage = cfg.thoughnessdamagereduction
				.with("toughness", toughness)
				.with("hitpct", hitpct)
				.with("damage", modifiedDamage)
				.evaluate()
				.getNumberValue()
				.floatValue();
		}
		// The configured formulas may return any number, so negatives are raised to 0.
		returnable.setReturnValue(Math.max(0f, modifiedDamage));
	}

	// Reduces the protection value passed to the damage formula by the attacker's shred and pierce.
	@ModifyArgs(
		method = "method_6036",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/class_1280;method_5497(FF)F",
			remap = false
		),
		remap = false,
		require = 1
	)
	private void pota$applyProtectionBypass(Args args, class_1282 damageSource, float damageAmount) {
		// Without a living attacker, the protection argument is left as it was.
		class_1309 living = pota$getLivingAttacker(damageSource);
		if (living == null) {
			return;
		}

		// Index 1 is the second float argument of the method_5497 call.
		float protectionPoints = args.get(1);
		protectionPoints = BypassMath.effectiveDefense(
			protectionPoints,
			living.method_26825(ALObjects.Attributes.PROT_SHRED),
			living.method_26825(ALObjects.Attributes.PROT_PIERCE)
		);
		args.set(1, protectionPoints);
	}

	/**
	 * Returns method_5529's result only when it is a class_1309; a null or any other entity gives
	 * null.
	 */
	private static class_1309 pota$getLivingAttacker(class_1282 source) {
		return source.method_5529() instanceof class_1309 livingEntity ? livingEntity : null;
	}
}
