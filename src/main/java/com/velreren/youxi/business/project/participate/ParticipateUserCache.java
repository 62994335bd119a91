/*
 * Holds the project-admin uid sets in one process-wide instance, created lazily and safely by the
 * holder class. Because the sets are HashSets, duplicate uids collapse.
 */
package com.velreren.youxi.business.project.participate;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ParticipateUserCache {

    /**
     * 项目委员id列表
     */
    private Set<String> adminUserIds = new HashSet<>();


    /**
     * 临时的项目委员id列表
     */
    private Set<String> tempAdminUserIds = new HashSet<>();

    public static ParticipateUserCache getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * After the merge, the temporary set is refilled with every admin id, so any admin removed
     * locally from it comes back. The list must not be null.
     */
    public void addAdminUserIds(List<String> adminUserList) {
        adminUserIds.addAll(adminUserList);
        tempAdminUserIds.addAll(adminUserIds);
    }

    public Set<String> getAdminUserIds() {
        return adminUserIds;
    }

    public Set<String> getTempAdminUserIds() {
        return tempAdminUserIds;
    }

    /**
     * Replaces the reference itself; sets obtained earlier from getTempAdminUserIds no longer
     * reflect later changes.
     */
    public void setTempAdminUserIds(Set<String> adminUserIds) {
        this.tempAdminUserIds = adminUserIds;
    }

    private ParticipateUserCache(){

    }


    private static class InstanceHolder{
        private static  final ParticipateUserCache instance = new ParticipateUserCache() ;
    }

}
