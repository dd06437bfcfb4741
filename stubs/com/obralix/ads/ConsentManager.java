package com.obralix.ads;

import android.app.Activity;

/**
 * Stand-in for the maker's ad-consent manager (not served; it asks the ad network whether a
 * consent form is needed). No ad network is reached here: consent is not required, and the result
 * is given at once, so the screen's setup goes on.
 */
public class ConsentManager {

    public enum ConsentStatus {
        CONSENT_GATHERED_IMMEDIATE,
        CONSENT_GATHERED_NORMAL,
        CONSENT_GATHERED_TOO_LATE
    }

    public interface Callback {
        void onConsentRequestDone(ConsentResult result);
    }

    public static class ConsentResult {
        private final boolean required;
        private final ConsentStatus status;

        ConsentResult(boolean required, ConsentStatus status) {
            this.required = required;
            this.status = status;
        }

        public boolean isRequired() {
            return required;
        }

        public ConsentStatus getStatus() {
            return status;
        }
    }

    public ConsentManager(Activity activity, Callback callback) {
        callback.onConsentRequestDone(new ConsentResult(false, ConsentStatus.CONSENT_GATHERED_IMMEDIATE));
    }
}
