/*
 * Marker view interface for the project-creation screen that declares no methods.
 */
package com.velreren.youxi.business.project.create;

public interface IProjectCeateView {
}
