package org.velreren.android.corejar.bizlog;

/** Hears of a user's feedback, to add the business log to it. */
public interface IFeedbackListener {
    void onFeedback(String feedback);
}
