package com.armordamagescale;

import com.armordamagescale.config.CommonConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for the armor-damage-scaling mod's main class: its logger and its loaded configuration. */
public final class ArmorDamage {
	public static final Logger LOGGER = LoggerFactory.getLogger("armordamagescale");
	public static final Config config = new Config();

	private ArmorDamage() {}

	public static final class Config {
		private final CommonConfiguration common = new CommonConfiguration();

		public CommonConfiguration getCommonConfig() {
			return common;
		}
	}
}
