/*
 * View contract giving a presenter the month RecyclerView, a way to show a list of logs, and
 * project details to show or hide.
 */
package com.velreren.youxi.ui.view;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.youxi.business.addlog.Log;

import java.util.List;

public interface ILogFgView {
    RecyclerView getRvMonth();

    void displayProjectSenceFromDB(List<Log> monthLogList);

    void displayOrHideProjectInfo(Long projectId, String projectName, Long projectCreateUser);
}
