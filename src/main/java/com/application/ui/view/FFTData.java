/*
 * Wraps a byte array in a public field, stored by reference.
 */
package com.application.ui.view;

public class FFTData {
    public byte[] bytes;

    public FFTData(byte[] bytes){
        this.bytes=bytes;
    }
}
