package com.velreren.baselib.privacy.permission;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.velreren.baselib.privacy.R;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Lets the user pick a phone contact. The picked name and number are broadcast when the activity
 * is destroyed, but not when it is recreated for a configuration change.
 */
public class PrivacyContactsActivity extends FragmentActivity {
    private static final String TAG = "PrivacyContactsActivity";
    private String contactName;
    private String phoneNumber;

    private void requestContact(boolean launch) {
        // registerForActivityResult must run before the activity is started, which is why this is
        // reached from onCreate. A page recreated while the picker is open registers again but
        // launches nothing; the open picker's result comes to it.
        ActivityResultLauncher<Intent> mLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == android.app.Activity.RESULT_OK) {
                    Intent intent = result.getData();
                    if (intent != null) {
                        Uri uri = intent.getData();
                        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
                        Cursor cursor = null;
                        try {
                            if (uri != null) {
                                cursor = getContentResolver().query(
                                        uri, projection, null, null, null);
                            }

                            if (cursor != null) {
                                // Only the first row is used. An empty cursor or a null uri leaves
                                // both fields null.
                                if (cursor.moveToFirst()) {
                                    int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                                    int phone = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                    contactName = cursor.getString(nameIndex);
                                    phoneNumber = cursor.getString(phone);
                                }
                                cursor.close();
                            }
                        }catch (Exception e){
                            // Query failures are only logged and end up like an empty pick, so the
                            // activity still finishes.
                            ExceptionUtils.logException(e);
                        }
                    }
                }

                DebugLog.d(TAG, "name:", contactName, " phoneNumber:", phoneNumber, " resultCode:", result.getResultCode());
                // Finishing on every result, including cancel, is what triggers the broadcast in
                // onDestroy.
                finish();
            }
        });
        if (launch) {
            mLauncher.launch(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_scene_permission);
        requestContact(savedInstanceState == null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A configuration change recreates the page while the picker is still open; the result
        // is sent by the page that finishes.
        if (isChangingConfigurations()) {
            return;
        }

        Intent intent = new Intent("qiyi.receiver.contact.listener");
        // Limits delivery to receivers in this app's own package.
        intent.setPackage(getPackageName());
        // Both fields empty covers cancel, failure and an empty pick. The flag is then false, and
        // empty strings are sent instead of nulls.
        if (TextUtils.isEmpty(contactName) && TextUtils.isEmpty(phoneNumber)) {
            intent.putExtra("key_contact_name", "");
            intent.putExtra("key_contact_ph_number", "");
            intent.putExtra("key_contact_result", false);
        } else {
            intent.putExtra("key_contact_name", contactName);
            intent.putExtra("key_contact_ph_number", phoneNumber);
            intent.putExtra("key_contact_result", true);
        }
        sendBroadcast(intent);
    }
}
