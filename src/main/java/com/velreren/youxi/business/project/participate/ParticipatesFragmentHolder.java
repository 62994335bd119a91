/*
 * Keeps a single lazily created ParticipatesFragment, so every caller of getParticipatesFragment
 * gets the same fragment object. Both the holder and the fragment are created on first request
 * under a lock on the class.
 */
package com.velreren.youxi.business.project.participate;

import com.velreren.youxi.business.project.participate.ui.ParticipatesFragment;

public class ParticipatesFragmentHolder {


    static ParticipatesFragmentHolder instance = null;

    public static ParticipatesFragmentHolder getInstance() {
        if(instance == null) {
            synchronized (ParticipatesFragmentHolder.class ) {
                if(instance == null ) {
                    instance = new ParticipatesFragmentHolder();
                }
            }
        }
        return instance;
    }

    private ParticipatesFragment participatesFragment;


    public ParticipatesFragment getParticipatesFragment(){
        if(participatesFragment == null) {
            synchronized (ParticipatesFragmentHolder.class ) {
                if(participatesFragment == null ) {
                    // Created once and never reset, so the same fragment is returned for the life
                    // of the process.
                    participatesFragment = new ParticipatesFragment();
                }
            }
        }
        return participatesFragment;
    }



    private ParticipatesFragmentHolder(){

    }

}
