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
    public int attempts=0;
    public int status=0;    // 0: OK, else failed
    public int ioID=0;
    public String info="";    // status text

    public ClassSMS(int ID, String phoneNumber, String smsText, long date, int state, int attempts, int status, int ioID, String info) {
        this.ID=ID;
        this.phoneNumber=phoneNumber;
        this.smsText=smsText;
        this.date=date;
        this.state=state;
        this.attempts=attempts;
        this.status=status;
        this.ioID=ioID;
        this.info=info;
    }
}
