package com.lorvovik.virtuino_hmi;

/**
 * Project title and creator info, shown in the about window.
 */
public class ClassCreatorSettings {
    public String projectTitle="";
    public String creatorName="";
    public String creatorInfo="";    // may hold html

    public ClassCreatorSettings() {
    }
}
