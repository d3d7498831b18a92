package com.lorvovik.virtuino_hmi;

/**
 * One sent SMS or call, kept in the SMS history.
 */
public class ClassSMS {
    public int ID=-1;
    public String phoneNumber="";
    public String smsText="";
    public long date=0;
    public int state=1;    // 1: SMS, 2: call
    public int reserved1=0;    // passed by the constructor, read by no caller
    public int status=0;    // 0: OK, else failed
    public int reserved2=0;    // passed by the constructor, read by no caller
    public String info="";    // status text

    public ClassSMS(int ID, String phoneNumber, String smsText, long date, int state, int reserved1, int status, int reserved2, String info) {
        this.ID=ID;
        this.phoneNumber=phoneNumber;
        this.smsText=smsText;
        this.date=date;
        this.state=state;
        this.reserved1=reserved1;
        this.status=status;
        this.reserved2=reserved2;
        this.info=info;
    }
}
