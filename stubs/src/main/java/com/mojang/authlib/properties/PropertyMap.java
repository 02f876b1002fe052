package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for authlib's property map: several properties under one name. */
public class PropertyMap {
    private final Map<String, List<Property>> properties = new HashMap<>();

    public boolean put(String name, Property property) {
        return properties.computeIfAbsent(name, key -> new ArrayList<>()).add(property);
    }
}
