package com.lorvovik.virtuino_hmi;

/**
 * The account that sends the emails.
 */
public class ClassEmailUserSettings {
    public String emailAccount="";
    public String emailPassword="";
    public String reserved="";    // passed by the constructor, read by no caller

    public ClassEmailUserSettings(String emailAccount, String emailPassword, String reserved) {
        this.emailAccount=emailAccount;
        this.emailPassword=emailPassword;
        this.reserved=reserved;
    }
}
