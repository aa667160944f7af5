package net.minecraft;

/** Stand-in for Minecraft's Entity (class_1297): only the type a damage source's attacker has. */
public class class_1297 {
}
