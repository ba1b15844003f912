/* Stand-in for the vivo ad SDK's app info of a download ad (developer, version, name, privacy link, permissions, size). */
package com.vivo.ad.model;

import java.util.List;

public class AppElement {
    private final String developer;
    private final String versionName;
    private final String name;
    private final String privacyPolicyUrl;
    private final List<Permission> permissionList;
    private final long size;

    public AppElement(String developer, String versionName, String name, String privacyPolicyUrl,
                      List<Permission> permissionList, long size) {
        this.developer = developer;
        this.versionName = versionName;
        this.name = name;
        this.privacyPolicyUrl = privacyPolicyUrl;
        this.permissionList = permissionList;
        this.size = size;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getName() {
        return name;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public List<Permission> getPermissionList() {
        return permissionList;
    }

    public long getSize() {
        return size;
    }
}
