/*
 * Empty view contract for the main screen, naming the view type that the presenter and activity
 * are bound to.
 */
package com.velreren.dit.main;

public interface IDitMainView {
}
