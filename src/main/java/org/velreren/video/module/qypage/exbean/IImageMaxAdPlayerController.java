package org.velreren.video.module.qypage.exbean;

/**
 * Controls the player of a full-screen image ad.
 */
public interface IImageMaxAdPlayerController {
}
