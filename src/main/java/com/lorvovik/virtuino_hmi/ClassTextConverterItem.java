package com.lorvovik.virtuino_hmi;

/**
 * A variable of the text converter: the pin it writes to and the text between prefix and suffix.
 */
public class ClassTextConverterItem {
    public int serverID=1;
    public int pinMode=1010;
    public int pin=0;
    public String prefix="";
    public String suffix="";
    public int valueType=0;
}
