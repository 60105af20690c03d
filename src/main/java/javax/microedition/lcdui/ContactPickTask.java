/*
 * Lets the user pick a phone number from contacts in the background, then writes it into a
 * TextField's Android editor. doInBackground calls pickPhoneNumber, which waits for the picker
 * activity's result through AppCtrl and reads the number column of the returned row. onPostExecute
 * then sets the text on the UI thread. It leaves the field unchanged when nothing was picked or
 * any step failed.
 */
package javax.microedition.lcdui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.jalrorel.sdk.android.AppCtrl;

final class ContactPickTask extends AsyncTask {
    private TextField.FieldWatcher owner;

    ContactPickTask(TextField.FieldWatcher fieldWatcher) {
        this.owner = fieldWatcher;
    }

    private static String pickPhoneNumber() {
        String phoneNumber = null;
        try {
            Intent result = AppCtrl.getActivityResult(new Intent("android.intent.action.PICK", ContactsContract.CommonDataKinds.Phone.CONTENT_URI));
            if (result != null) {
                Uri singlePhone = result.getData();
                Cursor c = AppCtrl.context.getContentResolver().query(singlePhone, null, null, null, null);
                if (c != null && c.moveToFirst()) {
                    // "data1" is the column that holds the phone number in phone data rows.
                    int phoneIdx = c.getColumnIndex("data1");
                    phoneNumber = c.getString(phoneIdx);
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneNumber;
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] objects) {
        return pickPhoneNumber();
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object o) {
        String number = (String) o;
        try {
            // A null result means the picker was cancelled or a step threw, so the existing text
            // is kept.
            if (number != null) {
                this.owner.textField.editText.setText(number);
            }
        } catch (Exception e) {
        }
    }
}
