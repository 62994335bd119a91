/*
 * Declares a class with no fields or methods, so an instance carries only its type.
 */
package org.velreren.video.module.qypage.exbean;

public class EmptyFeedBean {
}
