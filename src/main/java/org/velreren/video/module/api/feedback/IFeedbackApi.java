package org.velreren.video.module.api.feedback;

/**
 * The feedback module ("qyfeedback").
 */
public interface IFeedbackApi {
    /**
     * The log kept for the given log types, or empty when there is none.
     */
    String getLogForTypes(String logType);
}
