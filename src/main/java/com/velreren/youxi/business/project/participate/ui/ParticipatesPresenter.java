/*
 * Supplies the participants screen with its tab groups, built fresh on each call: a group named 全部
 * with no id set comes first, followed by every profession from ProfessionManager when that list
 * is non-empty.
 */
package com.velreren.youxi.business.project.participate.ui;

import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.profession.ProfessionManager;
import com.velreren.youxi.common.profession.bean.ProfessionGroupDTO;
import com.velreren.mixui.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ParticipatesPresenter extends BasePresenter<IParticipatesView> {

    public ParticipatesPresenter(BaseActivity mContext) {
        super(mContext);
    }

    public List<ProfessionGroupDTO> getGroupsWithAll() {
        List<ProfessionGroupDTO> groups = new ArrayList<>();
        ProfessionGroupDTO dto = new ProfessionGroupDTO();
        dto.setName("全部");
        // This entry is added even when no professions exist, so the result always has at least
        // one group; three professions yield four groups, and so four tabs.
        groups.add(0, dto);
        List<ProfessionGroupDTO> lists = ProfessionManager.getInstance().getProfessions();
        if (!CollectionUtils.isCollectionEmpty(lists)) {
            groups.addAll(lists);
        }
        return groups;
    }
}
