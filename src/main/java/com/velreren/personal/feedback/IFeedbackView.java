/*
 * View contract the presenter uses to reach the feedback input box, which it clears after a
 * successful submit.
 */
package com.velreren.personal.feedback;

import android.widget.EditText;

public interface IFeedbackView {

    EditText getEtFeedback();


}
