/*
 * Empty interface with no methods for a project list view.
 */
package com.velreren.youxi.ui.view;

public interface IProjectListFgView {
}
