package com.armordamagescale.config;

import com.ezylang.evalex.Expression;

/** Stand-in for the armor-damage-scaling mod's common configuration, with plain default formulas. */
public class CommonConfiguration {
	public Expression armordamagereduction = new Expression("damage * 10 / (10 + armor)");
	public Expression thoughnessdamagereduction = new Expression("damage * (1 - hitpct * toughness / (toughness + 20))");
	public boolean debugprint = false;
}
