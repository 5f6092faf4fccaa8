package com.vallara.enums;

/**
 * The wearer's gender in the personal info.
 */
public enum Gender {
    MALE, FEMALE
}
