package com.meelive.ingkee.base.utils;

/**
 * Marker for classes whose members are read by name (Gson models, reflection): keep them when shrinking.
 */
public interface ProguardKeep {
}
