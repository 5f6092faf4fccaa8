package com.vallara.enums;

/**
 * Whether a report's field value goes down or up.
 */
public enum Action {
    Decrease, Increase
}
