/*
 * Empty subclass of Lifecycle_Activity that inherits all behaviour and adds no members.
 */
package org.velreren.video.module.events;

public class LifecycleActivityA extends Lifecycle_Activity {
}
