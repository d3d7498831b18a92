package com.lorvovik.virtuino_hmi;

/**
 * Communication and memory size settings.
 */
public class ClassMoreSettings {
    public int communicationAttempts=4;    // errors in a row before the commands are reset; 0 is read as 4
    public int reserved1=4;    // passed by the constructor, read by no caller
    public int reserved2=0;    // passed by the constructor, read by no caller
    public int dvMemorySize=32;    // number of DV memories
    public int vMemorySize=32;    // number of V memories

    public ClassMoreSettings(int communicationAttempts, int reserved1, int reserved2, int dvMemorySize, int vMemorySize) {
        this.communicationAttempts=communicationAttempts;
        this.reserved1=reserved1;
        this.reserved2=reserved2;
        this.dvMemorySize=dvMemorySize;
        this.vMemorySize=vMemorySize;
    }
}
