package com.vallara.enums;

/**
 * Whether the bracelet vibrates.
 */
public enum Vibration {
    VibrateOn, VibrateOff
}
