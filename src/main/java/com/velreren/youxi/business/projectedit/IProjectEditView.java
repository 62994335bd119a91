/*
 * View contract the project-edit presenter calls once a save succeeds.
 */
package com.velreren.youxi.business.projectedit;

public interface IProjectEditView {

    // 根据结果返回
    void goBack();
}
