/*
 * Names the preference file used for privacy storage and the string keys stored in it; there is no
 * logic here.
 */
package com.velreren.baselib.privacy.util;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PrivacyKeys {

    /**
     * File name that PrivacyCache passes to PreferenceUtils for every value and flag. Each value
     * saved through PrivacyCache.saveValue also gets a companion entry named key plus extra plus
     * "_cache_flag" in this file.
     */
    public static final String SP_NAME = "qy_private_policy";

    public static final String LOCATION_LATITUDE_KEY = "key_privacy_system_location_latitude";
    public static final String LOCATION_LONGITUDE_KEY = "key_privacy_system_location_longitude";
    public static final String LOCATION_PROVIDER_KEY = "key_privacy_system_location_provider";
    public static final String LOCATION_ACCURACY_KEY = "key_privacy_system_location_accuracy";

    /**
     * The *_PREFIX constants end in an underscore and are incomplete keys: a suffix must be
     * appended to form a stored name.
     */
    public static final String PERMISSION_DNT_KEY_PREFIX = "key_permission_dnt_";
    public static final String PERMISSION_RQT_KEY_PREFIX = "key_permission_rqt_";
    public static final String APP_MINI_MODE_KEY = "key_app_mini_mode";
    public static final String PRIVACY_C_GET_KEY = "key_privacy_c_get";
    public static final String PRIVACY_C_SET_KEY = "key_privacy_c_set";


    public static final String SCENE_TYPE_STATE_PREFIX = "scene_type_state_";
    public static final String SCENE_CONTENT_PREFIX = "scene_content_";

    public static final String PH_N_DEV_ID_KEY = "key_ph_n_dev_id";
    public static final String PH_N_DEV_ID_INDEX_PREFIX = "key_ph_n_dev_id_index_";
    public static final String PH_N_DEV_SOFTWARE_VERSION_KEY = "key_ph_n_dev_software_version";
    public static final String PH_N_IME_KEY = "key_ph_n_ime";
    public static final String PH_N_IME_INDEX_PREFIX = "key_ph_n_ime_index_";
    public static final String PH_N_MEI_KEY = "key_ph_n_mei";
    public static final String PH_N_MEI_INDEX_PREFIX = "key_ph_n_mei_index_";
    public static final String PH_N_SUB_ID_KEY = "key_ph_n_sub_id";
    public static final String PH_N_SUB_ID_INDEX_PREFIX = "key_ph_n_sub_id_index_";
    public static final String PH_N_AND_ID_KEY = "key_ph_n_and_id";
    public static final String PH_N_WHITE_MC_KEY = "key_ph_n_white_mc";

}
