/*
 * Shows the upgrade screen. It lists the free widget limits, asks Google Play in-app billing for
 * the pro product's price and whether the user already owns it, and runs a purchase flow for it. A
 * second path activates by product ID: the user picks a device account, the ID is looked up in a
 * web database, and the ID is bound to that account. Both paths end in SetAppAsBuyedPro, which
 * sets ActivityMain.version_licence to 1 and persists it; a coins value of 10 from the web
 * database resets to free instead. The IabHelper must finish its asynchronous setup before
 * inventory is queried. It is disposed and nulled in onDestroy, so every billing callback returns
 * early when mHelper is null.
 */
package com.lorvovik.virtuino_hmi;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBuy extends Activity
{
    /**
     * Request code passed to launchPurchaseFlow and matched in onActivityResult; it must differ
     * from REQUEST_CODE_PICK_ACCOUNT (11234) so the two results are routed apart.
     */
    static final int REQUEST_PURCHASE=10001;
    protected static final String TAG = "Virtuino";
    ClassDatabasePreferenses preferensesDB=new  ClassDatabasePreferenses( this);
    IabHelper mHelper;
    String SKU_virtuino_pro_product_id_pro="virtuino_pro";
    /**
     * Developer payload attached to every purchase launched here and compared back in
     * verifyDeveloperPayload; a finished purchase whose payload differs is not provisioned.
     */
    String purchase_code="PURCHASE_PAYLOAD_PLACEHOLDER";//basic code to verify purchase
    TextView sku_pro_price;
    Button BT_virtuinoPro;
    RelativeLayout RL_virtuinoPro;
    EditText ET_productID;
    TextView TV_status;

    RelativeLayout RL_extra;
    TextView TV_extra;

    Button BT_buy_modbus;
    RelativeLayout RL_modbus;
    TextView TV_modbus_price;

    Button BT_buy_web;
    RelativeLayout RL_web;
    TextView TV_web_price;

    Button BT_buy_mqtt;
    RelativeLayout RL_mqtt;
    TextView TV_mqtt_price;



    Resources res;
    Boolean IsAlreadyBuy;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setTitle("");
        // requestWindowFeature has to run before setContentView, which Android enforces by
        // throwing if content is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_buy);
        res=getResources();

        //----------- Widget Counter
        TextView TV_tableLine1Cell1= (TextView)findViewById(R.id.TV_tableLine1Cell1);
        TextView TV_tableLine2Cell1= (TextView)findViewById(R.id.TV_tableLine2Cell1);
        TextView TV_tableLine3Cell1= (TextView)findViewById(R.id.TV_tableLine3Cell1);
        TextView TV_tableLine4Cell1= (TextView)findViewById(R.id.TV_tableLine4Cell1);
        // Fills the four table rows from ActivityMain's static free-tier counts, indices 0 to 3,
        // converted to text by string concatenation.
        TV_tableLine1Cell1.setText(""+ActivityMain.widgetAvailableCount_free[0]+"");
        TV_tableLine2Cell1.setText(""+ActivityMain.widgetAvailableCount_free[1]+"");
        TV_tableLine3Cell1.setText(""+ActivityMain.widgetAvailableCount_free[2]+"");
        TV_tableLine4Cell1.setText(""+ActivityMain.widgetAvailableCount_free[3]+"");
        //------------------------------------------------------------------------

        //--------------------   TITLE
        TextView TV_windowTitle= (TextView)findViewById(R.id.TV_windowTitle);
        TV_windowTitle.setText(res.getString(R.string.buy_window_title)+ " "+ActivityMain.appNameSecondPart);
        //--------------------------------------------------------
       sku_pro_price=(TextView)findViewById(R.id.sku_pro_price);
       BT_virtuinoPro=(Button) findViewById(R.id.BT_virtuinoPro);
        RL_virtuinoPro=(RelativeLayout) findViewById(R.id.RL_virtuinoPro);

        // An install already at licence 1 gets a disabled buy button and the "included" text
        // instead of a price.
        if (ActivityMain.version_licence==1) {BT_virtuinoPro.setEnabled(false); sku_pro_price.setText(res.getString(R.string.buy_extra_included));}


        RL_extra=(RelativeLayout) findViewById(R.id.RL_extra);





        final ArrayList<String> additionalSkuList = new ArrayList<String>();
            // Only non-pro installs ask Play for the pro SKU's details; the inventory listener
            // writes a price only when those details come back, so the "included" text set above
            // stays for pro installs.
            if (ActivityMain.version_licence!=1)  additionalSkuList.add(SKU_virtuino_pro_product_id_pro);

        //--------------------  Google API Buy
        mHelper=new IabHelper(this, ActivityMain.base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // On setup failure the price slot shows a connection error and no inventory query
                // is made.
                if (!result.isSuccess()) {
                    sku_pro_price.setText("Error in connecting to Play Store. Check internet connection");
                    return;
                }
                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;
                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                mHelper.queryInventoryAsync(true,additionalSkuList,mQueryInvertoryFinishedListener);
            }
        });
        //----------------------------------------------------

        BT_virtuinoPro.setText(res.getString(R.string.buy_window_title) + " "+ActivityMain.appNameSecondPart+  " "+  res.getString(R.string.public_pro_components));
        BT_virtuinoPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the Play purchase for the pro SKU, carrying REQUEST_PURCHASE and
                // purchase_code; the outcome arrives in onActivityResult and then in
                // mPurchaseFinishedListener.
                mHelper.launchPurchaseFlow(ActivityBuy.this, SKU_virtuino_pro_product_id_pro, REQUEST_PURCHASE, mPurchaseFinishedListener, purchase_code);
            }
        });







        RelativeLayout RL_activation=(RelativeLayout) findViewById(R.id.RL_activation);
        TextView TV_activationSelect=(TextView) findViewById(R.id.TV_activationSelect);
        TV_activationSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles the activation panel between GONE and VISIBLE.
                if (RL_activation.getVisibility()==View.GONE) RL_activation.setVisibility(View.VISIBLE); else RL_activation.setVisibility(View.GONE);
            }
        });

        ET_productID=(EditText)findViewById(R.id.ET_productID);
        TV_status=(TextView)findViewById(R.id.TV_status);
        TextView TV_instructions=(TextView)findViewById(R.id.TV_instructions);
        TV_instructions.setText(Html.fromHtml(getString(R.string.instructions_activation)));
        Button BT_activate=(Button) findViewById(R.id.BT_activate);
        BT_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entered ID is trimmed; an empty ID stops here with a toast and no network or
                // account step.
                String productID=ET_productID.getText().toString().trim();
                if (productID.length()==0) {
                    PublicVoids.showToast(ActivityBuy.this,res.getString(R.string.activation_no_product_id));
                    return;
                }

                //------ check clients codes
                if (ActivityMain.check_buy_or_activation_code(productID))//check if alredy bought
                {
                    closeActivity();
                    return;
                }
                //------------------------------

                if (!isNetworkAvailable()){
                    PublicVoids.showToast(ActivityBuy.this,res.getString(R.string.internet_connection));
                    return ;
                }

                // Opens the system account chooser with no filters. The chosen name comes back in
                // onActivityResult under REQUEST_CODE_PICK_ACCOUNT and is passed on to
                // checkAccount.
                Intent intent = AccountManager.newChooseAccountIntent(null, null, null, false, null, null, null, null);
                startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
                TV_status.setText("");
            }
        });


        ImageView IV_back=(ImageView) findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }



    //=========================================================================G O O G L E      A C C O U N T           T R A C K E R
    int REQUEST_CODE_PICK_ACCOUNT =11234;
    /**
     * Rejects non-email account names. It then looks the product ID up asynchronously and acts in
     * the callback: an unbound ID is bound to this account and activated; an ID bound to this same
     * account (case-insensitive) is reactivated and the screen closes; an ID bound to another
     * account only shows a red status.
     */
    void checkAccount(final String accountName)
    {
        // -----------------  Function  -----------------------
        final String productID=ET_productID.getText().toString();
        // --- check account Name validation
        Pattern emailPatt = Patterns.EMAIL_ADDRESS;
        if (!emailPatt.matcher(accountName).matches()) {
            TV_status.setText(res.getString(R.string.unsupported_account));
            TV_status.setTextColor(Color.RED);
            return;
        }
        // ---------- check if productID available
        new ClassControllerWebdatabase.LoadProduct(this, productID, new  ClassControllerWebdatabase.RequestCallback(){

            @Override
            public void result(int result, String message, int coins) {
                // A result other than 1 means the lookup failed and message is shown as the error.
                // Otherwise message is read as the account the product is bound to, empty when
                // none, and coins chooses the licence action.
                if (result!=1) {TV_status.setText(message); TV_status.setTextColor(Color.RED);return;}
                if (message.length()==0) {
                    // product id is available
                    TV_status.setText(res.getString(R.string.product_id_available));
                    TV_status.setTextColor(Color.parseColor("#0B610B"));
                    // activateByCoins runs without waiting for UpdateProduct's callback, and that
                    // callback later overwrites the status text with its own outcome.
                    updateCurrentAccount(accountName,productID);
                    activateByCoins(coins);
                }
                else{
                    //======== product already assigned to an account
                    TV_status.setTextColor(Color.parseColor("#0B610B"));
                    if (message.equalsIgnoreCase(accountName)) {
                        activateByCoins(coins);
                        TV_status.setText(res.getString(R.string.activated_already));
                        TV_status.setTextColor(Color.parseColor("#0B610B"));
                        // This account already owns the ID, so after reactivation there is nothing
                        // left to do on this screen.
                        closeActivity();
                    }
                    else {
                        TV_status.setText(res.getString(R.string.activated_for_another));
                        TV_status.setTextColor(Color.RED);
                    }

                }

            }
        }).execute();
    }

    //=======================================================================================================
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two request codes arrive here: the account chooser and the Play purchase flow.
        if (requestCode == REQUEST_CODE_PICK_ACCOUNT)
        {
            if (resultCode == RESULT_OK) {
                // The picked account name is shown at once, then replaced by the status from
                // checkAccount.
                String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                TV_status.setText(accountName);
                checkAccount(accountName);
            }
            else if (resultCode == RESULT_CANCELED)
            {
                // Cancelling the chooser just clears the status line.
                TV_status.setText("");
            }
        }

        else if (requestCode==REQUEST_PURCHASE)
        {
            // IabHelper checks the purchase result and calls mPurchaseFinishedListener. The JSON
            // parsing below reacts only to Play's static test SKU.
            mHelper.handleActivityResult(requestCode, resultCode, data);
            data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (resultCode == RESULT_OK)
            {
                try
                {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");

                    if(sku.equals("android.test.purchased")){
                        PublicVoids.showToast(this,"sku.equals(android.test.purchased");
                        TV_web_price.setText(res.getString(R.string.buy_extra_included));
                        Toast.makeText(getBaseContext(), res.getString(R.string.buy_extra_included), Toast.LENGTH_LONG).show();
                        BT_buy_web.setEnabled(false);
                        TV_web_price.setText(res.getString(R.string.buy_extra_included));
                    }

                }
                catch (JSONException je) {
                    je.printStackTrace();
                }
                catch (IllegalStateException ise) {
                    ise.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

//====================================================================================================================== ON DISTROY
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dispose releases the billing connection. Nulling the field makes any async billing
        // callback that arrives later return at its null check.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }


    //====================================================== ___________G O O G L E       B U Y     S E R V I C E

    //=============================================================================== QueryInvertoryFinishedListener
    IabHelper.QueryInventoryFinishedListener mQueryInvertoryFinishedListener = new IabHelper.QueryInventoryFinishedListener()
    {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            // The activity may have been destroyed while the query ran; on a failed query nothing
            // on screen changes.
            if (mHelper == null) return;
            if (result.isFailure())
            {
                return;
            }

            //_________________  SKU 1__________________________
            SkuDetails sd=inv.getSkuDetails(SKU_virtuino_pro_product_id_pro);
            // Details are null when the SKU was not requested or is unknown to Play, and the price
            // slot is then left as it was.
            if (sd!=null)
            {
                String price_str=sd.getPrice();
                sku_pro_price.setText(price_str);
                // When Play records the pro SKU as owned, the pro licence is re-applied locally
                // and the price is replaced by an "already bought" message.
                if(inv.hasPurchase(SKU_virtuino_pro_product_id_pro))
                {
                    sku_pro_price.setText(res.getString(R.string.buy_virtuino_already_bought));
                    Toast.makeText(getBaseContext(), res.getString(R.string.buy_virtuino_already_bought), Toast.LENGTH_LONG).show();
                    SetAppAsBuyedPro();
                }
            }
        }
    };
    //==============================================================================





    //=============================================================================== PurchseFinishListener
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            =new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (mHelper == null) return;
            Toast.makeText(getBaseContext(),"Purchase finished",Toast.LENGTH_LONG).show();
            // The "Purchase finished" toast shows even for a failed or cancelled purchase, which
            // then stops here.
            if (result.isFailure()) return;

            // A payload mismatch stops before the SKU is checked. The second
            // verifyDeveloperPayload call in the condition below repeats this same test.
            if (!verifyDeveloperPayload(purchase)) {Toast.makeText(getBaseContext(),"No verifying purchase ",Toast.LENGTH_LONG).show();return;}
            if (purchase.getSku().equals(SKU_virtuino_pro_product_id_pro) && verifyDeveloperPayload(purchase))
            {
                sku_pro_price.setText("You have already buy this app. Pro version has activated");
                Toast.makeText(getBaseContext(), res.getString(R.string.buy_virtuino_activated), Toast.LENGTH_LONG).show();
                SetAppAsBuyedPro();
                return;
            }
        }
    };
    //==============================================================================










    //=============================================================== Google Play Consumption
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =  new IabHelper.OnConsumeFinishedListener()
    {
        // Logs the consume outcome and toasts on success; it does not change the licence.
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            Log.e(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (mHelper == null) return;

            if (result.isSuccess())
            {
                Log.e(TAG, "Consumption successful. Provisioning.");
                //---- consume completed
                Toast.makeText(getBaseContext(), "Consumption successful. Provisioning.", Toast.LENGTH_LONG).show();
            }

            Log.e(TAG, "End consumption flow.");
        }
    };
    //==============================================================================




    //------------------------------------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
       finish();
    }

    //---------------------------------------------------------------------------------------------------------------
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        ClassLocale.initLanguage(this);
    }

    //=============================================  V A L I D A T I O N
    boolean verifyDeveloperPayload(Purchase p)
    {
        // Exact, case-sensitive comparison against purchase_code.
        String payload=p.getDeveloperPayload();
        return payload.equals(purchase_code);
    }
    //====================================================================
//===============================================================================================================================

    private void activateByCoins(int coins)
    {
        //-------
        if (coins==1)  SetAppAsBuyedPro();
        else if (coins==10)  resetToFree();
    }
//========================================================================================
public void resetToFree()
{
    // Licence 0 is the free tier and is persisted through ActivityMain. activateByCoins comes here
    // when coins is 10; coins 1 goes to SetAppAsBuyedPro, and any other value changes nothing.
    ActivityMain.version_licence=0;
    ActivityMain.saveVersionLicence( ActivityMain.version_licence);//save the licence version
    Toast.makeText(getBaseContext(), "Reseted to Free version", Toast.LENGTH_SHORT).show();
}



    //======================================================================  S E T           A P P           A S           B U Y E D
    public void SetAppAsBuyedPro() {
        // ----------------------------------------------------------------------------
        ActivityMain.version_licence=1;
        // Persisted so the pro licence survives a restart, not only the static field.
        ActivityMain.saveVersionLicence( ActivityMain.version_licence);//save the licence version

        Toast.makeText(getBaseContext(), getResources().getString(R.string.buy_virtuino_pro_already_bought), Toast.LENGTH_SHORT).show();
        // Hiding the button keeps the pro product from being bought again on this screen.
        BT_virtuinoPro.setVisibility(View.INVISIBLE);
        sku_pro_price.setText(res.getString(R.string.buy_virtuino_pro_already_bought));
    }

/********************************************************************************************
     *   Check if the code inserted by user is correct
     *   Parameters: the code to check  and the code for the type of the license
     *   Returns: false if the code is wrong
     *            true if the code is correct for today or one of the next two days
    ********************************************************************************************/
    public static boolean isCodeCorrect(String code,String appType) {
        // A code is accepted if it matches today, tomorrow or the day after, compared
        // case-insensitively. Each candidate is a 3-digit month field, then appType, then a
        // 5-digit day field.
        boolean correct=false;
        // 3 + 2 + 5 = 10, so only a two-character appType can ever produce a matching code.
        if (code.length()!=10) return correct;

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based. For example, March gives 2, (2+1)*66 = 198, and day 5
        // gives 5*666 = 3330, padded to "03330". With appType "11" the code is "1981103330".
        int month=calendar.get(Calendar.MONTH);month=(month+1)*66;
        int date=calendar.get(Calendar.DATE);date=date*666;
        // The largest values are 12*66 = 792 and 31*666 = 20646, so the padding only adds zeros
        // and each field keeps its width.
        String Sdate=""+month; while (Sdate.length()<3) Sdate="0"+Sdate;
        String Sdate1=""+date;  while (Sdate1.length()<5) Sdate1="0"+Sdate1;
        String correctCode=Sdate+appType+Sdate1;

        if (correctCode.equalsIgnoreCase(code))  return true;

        // Calendar.add rolls over month and year, so the day after 31 January yields February's
        // month field and day 1.
        calendar.add(Calendar.DATE,+1);
        month=calendar.get(Calendar.MONTH);month=(month+1)*66;
        date=calendar.get(Calendar.DATE);date=date*666;
         Sdate=""+month; while (Sdate.length()<3) Sdate="0"+Sdate;
         Sdate1=""+date;  while (Sdate1.length()<5) Sdate1="0"+Sdate1;
         correctCode=Sdate+appType+Sdate1;

        if (correctCode.equalsIgnoreCase(code))  return true;

        // Second step forward, the day after tomorrow. No later date is tried.
        calendar.add(Calendar.DATE,+1);
        month=calendar.get(Calendar.MONTH);month=(month+1)*66;
        date=calendar.get(Calendar.DATE);date=date*666;
        Sdate=""+month; while (Sdate.length()<3) Sdate="0"+Sdate;
        Sdate1=""+date;  while (Sdate1.length()<5) Sdate1="0"+Sdate1;
        correctCode=Sdate+appType+Sdate1;



        if (correctCode.equalsIgnoreCase(code))  return true;
        return correct;
    }
    //----------------------------------------------------------------------------------------------------------------

    public static String proCode="11";
    public static boolean isproCode(String code){
        // Pro codes carry proCode, "11", as the middle field.
        return isCodeCorrect(code,proCode);
    }
    //----------------------------------------------------------------------------------------------------------------

    private void closeActivity() {
        ActivityBuy.this.finish();
    }


    /**
     * Binds the product ID to the email in the web database asynchronously. The callback only
     * updates the status line: green on result 1, red with the server message otherwise.
     */
    private void updateCurrentAccount(final String userEmail_, final String productID_) {



        new ClassControllerWebdatabase.UpdateProduct(this, productID_, userEmail_, new  ClassControllerWebdatabase.RequestCallback(){
            @Override
            public void result(int result, String message, int coins) {
                if (result==1) {
                    TV_status.setTextColor(Color.parseColor("#0B610B"));
                    TV_status.setText(res.getString(R.string.activated_already));
                    TV_status.setTextColor(Color.parseColor("#0B610B"));
                }
                else  {
                    TV_status.setTextColor(Color.parseColor("#FF0000"));
                    TV_status.setText(message);
                }
            }
        }).execute();
    }


    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, which counts as offline.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }
}
