/*
 * The launcher splash: FirstAgreement gates it first, then LocalPrivacy; once both are accepted
 * the splash ends with RESULT_OK.
 */
package com.ralretec.bl_assembly.splash;

import android.app.Activity;
import android.os.Bundle;

public class BaseAgreeSplashActivity extends Activity {

    private LocalPrivacy localPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirstAgreement.start(this);
    }

    /**
     * Called by FirstAgreement once the agreement is accepted, which starts LocalPrivacy, and by
     * LocalPrivacy once its consent is given, which ends the splash.
     */
    public void localPrivacyAccepted() {
        if (localPrivacy == null) {
            localPrivacy = new LocalPrivacy(this);
            localPrivacy.start();
            return;
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (localPrivacy != null) {
            localPrivacy.stop();
        }
        super.onDestroy();
    }
}
