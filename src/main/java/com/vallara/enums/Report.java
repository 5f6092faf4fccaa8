package com.vallara.enums;

/**
 * The report slots of a golf round.
 */
public enum Report {
    A, B, C, D, E, F, G, H
}
