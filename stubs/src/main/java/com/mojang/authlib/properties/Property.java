package com.mojang.authlib.properties;

/** Stand-in for authlib's profile property: a name and its value. */
public class Property {
    private final String name;
    private final String value;

    public Property(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
