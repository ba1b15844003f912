/* Stand-in for the vivo ad SDK's app permission entry: the title and description of one permission a downloadable app asks for. */
package com.vivo.ad.model;

public class Permission {
    private final String title;
    private final String describe;
    private final String permissionType;

    public Permission(String title, String describe, String permissionType) {
        this.title = title;
        this.describe = describe;
        this.permissionType = permissionType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getPermissionType() {
        return permissionType;
    }
}
