/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package kr.or.welrafen.dt2018;

public final class GcmPermissions {

    public static final class PermissionHolder {
        public static final String c2dMessagePermission = "kr.or.welrafen.dt2018.permission.C2D_MESSAGE";
    }
	
}
