/*
 * Sends one email in the background while a non-cancelable progress dialog is shown, then records
 * the attempt in the local database with a success or failure status. execute must receive five
 * arguments: index 2 is a List, and the other four are passed to GMail via toString. Index 4 is
 * also kept as the logged message.
 */
package com.lorvovik.virtuino_hmi;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;

//___________________________________________________________________________________________________
//👇👇👇 send email task
public class SendMailTask extends AsyncTask {
    boolean emailError=false;
    private ProgressDialog statusDialog;
    private String message="";

    @Override
    protected void onPreExecute() {
        statusDialog = new ProgressDialog(ActivityMain.appContext);
        statusDialog.setMessage("Sending email...");
        statusDialog.setIndeterminate(false);
        statusDialog.setCancelable(false);
        statusDialog.show();
        // Cleared here so only the background step decides the outcome.
        emailError=false;
    }

    @Override
    protected Object doInBackground(Object... args) {
        try {
            GMail androidEmail = new GMail(args[0].toString(),
                    args[1].toString(), (List) args[2], args[3].toString(),
                    args[4].toString());
            // Assigned only after GMail is constructed, so a constructor failure logs an empty
            // message.
            message=args[4].toString();
            androidEmail.createEmailMessage();
            androidEmail.sendEmail();
        } catch (AuthenticationFailedException ex) {
            emailError=true;
        } catch (MessagingException e) {
            emailError=true;
        } catch (UnsupportedEncodingException e) {
            emailError=true;
        } catch (IOException e) {
            emailError=true;
        } catch (Exception e) {
            emailError=true;
        }
        return null;
    }
    @Override
    public void onPostExecute(Object result){
        statusDialog.dismiss();
        ClassDatabase controller=new ClassDatabase(ActivityMain.appContext);
        // The last ClassEmailInfo argument is -1 for a failed send and 1 for a sent one. Both
        // records use the current time.
        if(emailError) {
            PublicVoids.showToast(ActivityMain.appContext, "Error in sending email");
            controller.insertEmailMessage(new ClassEmailInfo(-1,message,System.currentTimeMillis(),-1));
        }
        else {
            controller.insertEmailMessage(new ClassEmailInfo(-1,message,System.currentTimeMillis(),1));
        }
    }
}
