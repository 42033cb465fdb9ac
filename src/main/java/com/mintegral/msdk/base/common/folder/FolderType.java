/*
 * Lists named folder kinds as enum constants, with no fields or behaviour attached.
 */
package com.mintegral.msdk.base.common.folder;

public enum FolderType {

    AD_ROOT, 
  
    AD_MOVIES,
    
    MINTEGRAL_VC,

    AD_MINTEGRAL_700, MINTEGRAL_700_RES,

    MINTEGRAL_700_IMG, MINTEGRAL_700_HTML, MINTEGRAL_700_APK,

    MINTEGRAL_CRASH_INFO

}
