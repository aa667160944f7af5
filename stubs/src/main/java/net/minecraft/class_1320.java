package net.minecraft;

/** Stand-in for Minecraft's EntityAttribute (class_1320): an id and the value an entity has without it. */
public record class_1320(String id, double defaultValue) {
}
