package com.application.utils;

/**
 * Direction state of a scroll.
 */
public enum ScrollState {
    /**
     * STOP means no direction; UP and DOWN give the scroll direction.
     */
    STOP, UP, DOWN
}
