/*
 * Receives incoming SMS broadcasts and decodes each PDU in the intent. It passes the body of every
 * part whose display sender ends with "ROTARY" to AppRegistration.instance().recivedSms,
 * swallowing every exception.
 */
package app.torreto.com.rvrmarathon2018.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class IncomingSms extends BroadcastReceiver {



    public IncomingSms() {
    }

    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            try {
                // The "pdus" extra holds one raw PDU per message part, so a long text can reach
                // recivedSms several times, one part each.
                Object[] pdus = (Object[]) bundle.get("pdus");
                for (int i=0; i<pdus.length; i++) {
                    SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    String sender = smsMessage.getDisplayOriginatingAddress();
                    String msg = smsMessage.getDisplayMessageBody();
                    try{
                        // The match is case-sensitive. A failure for one part is swallowed by the
                        // inner catch, so the remaining parts are still processed.
                        if (sender.endsWith("ROTARY")){
                            AppRegistration.instance().recivedSms(msg);
                        }
                    }catch (Exception e){}
                }

            } catch (Exception e) {}
        }
    }
}
