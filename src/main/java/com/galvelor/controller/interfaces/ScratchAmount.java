package com.galvelor.controller.interfaces;

/**
 * ScratchAmount Helps to set the Scratch Amount.
 */
public interface ScratchAmount {

    /**
     * Receives the amount as an int, so fractional amounts cannot be passed.
     */
    void addScratchCardAmount(int totalAmount);
}
