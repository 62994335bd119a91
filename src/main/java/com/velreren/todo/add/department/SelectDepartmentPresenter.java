/*
 * Turns the profession groups held by ProfessionManager into SelectableItem rows for the
 * department picker, marking the row whose id matches the given one.
 */
package com.velreren.todo.add.department;

import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.profession.ProfessionManager;
import com.velreren.youxi.common.profession.bean.ProfessionGroupDTO;
import com.velreren.youxi.common.selection.SelectableItem;
import com.velreren.mixui.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectDepartmentPresenter extends BasePresenter<ISelectDepartmentView> {
    private String tag = SelectDepartmentPresenter.class.getSimpleName();

    public SelectDepartmentPresenter(BaseActivity context) {
        super(context);
    }

    /**
     * Skips null entries and entries without a name and keeps the source order; no groups gives an
     * empty list. Example: groups A with id "a1" and B with id "B2", called with "b2", give A
     * unselected and B selected, because the match ignores case.
     */
    public List<SelectableItem> loadDepartments(String id) {
        List<SelectableItem> list = new ArrayList<>();

        List<ProfessionGroupDTO> listProjession = ProfessionManager.getInstance().getProfessions();
        if (CollectionUtils.isCollectionEmpty(listProjession)) {
            return list;
        }

        for (ProfessionGroupDTO dto : listProjession) {
            if (dto == null || dto.getName() == null) {
                continue;
            }
            boolean isSelected = false;
            // More than one group with a matching id would each be marked, since the loop does not
            // stop at the first match.
            if (dto.getId().equalsIgnoreCase(id)) {
                isSelected = true;
            }
            SelectableItem si = new SelectableItem(dto.getName(), dto.getId(), isSelected);
            list.add(si);
        }

        return list;
    }
}
