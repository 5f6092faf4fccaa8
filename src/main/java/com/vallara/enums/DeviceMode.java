package com.vallara.enums;

/**
 * The bracelet's mode: golf play or sport (pedometer and heart rate).
 */
public enum DeviceMode {
    GolfMode, SportMode
}
