/*
 * Shows a dialog that lists the device accounts whose names look like email addresses, and passes
 * the one the user taps to a callback. The constructor does all the work. It first checks the
 * account permission and stops early if it is missing. Otherwise it collects the matching names,
 * binds them to a ListView through ListAdapterText and shows the dialog. Tapping a row closes the
 * dialog and reports that name, while the back image only closes it.
 */
package com.lorvovik.virtuino_hmi;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ClassSelectorAccount {
    public interface CallbackInterface {
        public void onSelect( String email);
    }

    public ClassSelectorAccount(final Context context_, final CallbackInterface callback_) {
        context=context_;
        callBack=callback_;
        // Without the permission the constructor returns before building any dialog, so the
        // callback is never called and the caller has to create the selector again once access is
        // granted.
        if (!PublicVoids.doesUserHasGetAccountsPermission(context_)) {
            PublicVoids.makePermitionRequest_getAccount(context_);
            PublicVoids.showToast(context,context.getResources().getString(R.string.user_account_no_permission));
            return;
        }

        final ArrayList<String> emailList=new ArrayList<String>();
        // An exception while reading accounts is only logged. The dialog still opens with the
        // names gathered before the failure, which may be none.
        try {
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            Account[] accounts = AccountManager.get(context).getAccounts();
            for (final Account account : accounts) {
                // Only names that fully match the platform email pattern are listed. Other account
                // names are dropped without any notice.
                if (emailPattern.matcher(account.name).matches()) {
                    emailList.add(account.name);
                }
            }
        }
        catch (Exception ex)
        {
            ex.getMessage();
            Log.i( "Exception" ,"Exception:"+ ex);
        }
        //---------------------
        Dialog dialogSelect;
        dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_account_selector);
        ListView LV_list=(ListView) dialogSelect.findViewById(R.id.LV_list);

        //---------------------
        ListAdapterText text_adapter;
        text_adapter = new ListAdapterText(context_,  emailList);

        LV_list.setAdapter(text_adapter);
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                // The dialog is dismissed before the callback runs, so the callback can open
                // another dialog without the list sitting on top.
                dialogSelect.dismiss();
                String newText=emailList.get(position);
                // The list position is kept in index, and it matches emailList because the adapter
                // is built from that same list.
                index=position;
                if(callBack!=null)callBack.onSelect(newText);
            }
        });
        //--------------------------------
        TextView TV_info=(TextView) dialogSelect.findViewById(R.id.TV_info);
        TV_info.setText(Html.fromHtml( context_.getResources().getString(R.string.select_account_info) ));
        //--------------------------------
        dialogSelect.show();
        //------------back image button-----------------------
        ImageView IV_back=(ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through the back image never calls the callback, so the caller gets no
                // notice of a cancel.
                dialogSelect.dismiss();
            }
        });
    }

    ArrayList<String> textList=null;
    int index=0;
    Context context;
    CallbackInterface callBack;
    TextView TV_info;
}
