package com.lorvovik.virtuino_hmi;

/**
 * An info command list kept per server ID. The widgets that declare lists of it
 * (CustomView_function, CustomView_valueTable) use no member of it yet.
 */
public class ClassInfoCommandListWithServerID {
}
