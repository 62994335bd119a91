/*
 * Supplies the profession group list that the to-do tabs and pages are built from.
 */
package com.velreren.todo;

import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.profession.ProfessionManager;
import com.velreren.youxi.common.profession.bean.ProfessionGroupDTO;
import com.velreren.mixui.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class TodoPresenter extends BasePresenter<ITodoView> {

    public TodoPresenter(BaseActivity context) {
        super(context);
    }

    /**
     * 加载职业分组，首项为“全部”
     */
    public List<ProfessionGroupDTO> loadProfessionGroups() {
        // A new list is built on each call. Its first entry is a local group with only the name
        // "全部" set. The manager's groups are appended only when CollectionUtils reports them
        // non-empty, so the result is never empty.
        List<ProfessionGroupDTO> list = new ArrayList<>();
        ProfessionGroupDTO allGroup = new ProfessionGroupDTO();
        allGroup.setName("全部");
        list.add(0, allGroup);
        List<ProfessionGroupDTO> groups = ProfessionManager.getInstance().getProfessions();
        if (!CollectionUtils.isCollectionEmpty(groups)) {
            list.addAll(groups);
        }
        return list;
    }
}
