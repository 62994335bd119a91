package org.velreren.video.module.deliver.exbean;

/**
 * An error met while delivering statistics, sent on to the deliver module.
 */
public class DeliverErrorBean {
}
