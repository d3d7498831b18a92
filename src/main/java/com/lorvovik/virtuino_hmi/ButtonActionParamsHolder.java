package com.lorvovik.virtuino_hmi;

/**
 * The up, down and long-click actions of a button while its settings dialog edits them.
 */
public class ButtonActionParamsHolder {
    public ClassButtonActionParams upAction;
    public ClassButtonActionParams downAction;
    public ClassButtonActionParams longAction;

    public ButtonActionParamsHolder() {
    }
}
