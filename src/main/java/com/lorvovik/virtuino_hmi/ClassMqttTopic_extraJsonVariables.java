package com.lorvovik.virtuino_hmi;

/**
 * An extra variable read from a JSON text: the pin it goes to and its paths in the JSON.
 */
public class ClassMqttTopic_extraJsonVariables {
    public int serverID=0;
    public int pinMode=0;
    public int pin=0;
    public String jsonValuePath="";
    public String jsonDatePath="";
    public int valueType=0;

    public ClassMqttTopic_extraJsonVariables() {
    }

    public ClassMqttTopic_extraJsonVariables(int serverID, int pinMode, int pin, String jsonValuePath, String jsonDatePath, int valueType) {
        this.serverID=serverID;
        this.pinMode=pinMode;
        this.pin=pin;
        this.jsonValuePath=jsonValuePath;
        this.jsonDatePath=jsonDatePath;
        this.valueType=valueType;
    }
}
