/* Stand-in for the Bullseye ad network's response messages: ad space, creatives, app info of a loaded ad (its permissions are com.norrinix.loader.ReaperPermission). */
package com.norrinix.bullseye.proto;

import com.norrinix.loader.ReaperPermission;

import java.util.List;

public final class BullseyeClient {
    private BullseyeClient() {
    }

    public static final class Response {
        private Response() {
        }

        public enum InteractionType {
            URL, DOWNLOAD, JUMP_DETAIL
        }

        public static class AdSpace {
            private final String spaceTitle;
            private final List<Creative> creativeList;

            public AdSpace(String spaceTitle, List<Creative> creativeList) {
                this.spaceTitle = spaceTitle;
                this.creativeList = creativeList;
            }

            public String getSpaceTitle() {
                return spaceTitle;
            }

            public List<Creative> getCreativeList() {
                return creativeList;
            }
        }

        public static class Creative {
            private final InteractionType interactionType;
            private final String pic;
            private final int picWidth;
            private final int picHeight;
            private final String jumpUrl;
            private final AppInfo appInfo;

            public Creative(InteractionType interactionType, String pic, int picWidth, int picHeight,
                            String jumpUrl, AppInfo appInfo) {
                this.interactionType = interactionType;
                this.pic = pic;
                this.picWidth = picWidth;
                this.picHeight = picHeight;
                this.jumpUrl = jumpUrl;
                this.appInfo = appInfo;
            }

            public InteractionType getInteractionType() {
                return interactionType;
            }

            public String getPic() {
                return pic;
            }

            public int getPicWidth() {
                return picWidth;
            }

            public int getPicHeight() {
                return picHeight;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }

            public AppInfo getAppInfo() {
                return appInfo;
            }
        }

        public static class AppInfo {
            private final String appName;
            private final String packageName;
            private final int versionCode;
            private final int size;
            private final String author;
            private final String iconUrl;
            private final String shortDesc;
            private final String downloadUrl;
            private final String privacyUrl;
            private final long expireTime;
            private final List<ReaperPermission> permissionsList;

            public AppInfo(String appName, String packageName, int versionCode, int size, String author,
                           String iconUrl, String shortDesc, String downloadUrl, String privacyUrl,
                           long expireTime, List<ReaperPermission> permissionsList) {
                this.appName = appName;
                this.packageName = packageName;
                this.versionCode = versionCode;
                this.size = size;
                this.author = author;
                this.iconUrl = iconUrl;
                this.shortDesc = shortDesc;
                this.downloadUrl = downloadUrl;
                this.privacyUrl = privacyUrl;
                this.expireTime = expireTime;
                this.permissionsList = permissionsList;
            }

            public String getAppName() {
                return appName;
            }

            public String getPackageName() {
                return packageName;
            }

            public int getVersionCode() {
                return versionCode;
            }

            public int getSize() {
                return size;
            }

            public String getAuthor() {
                return author;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public String getShortDesc() {
                return shortDesc;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public String getPrivacyUrl() {
                return privacyUrl;
            }

            public long getExpireTime() {
                return expireTime;
            }

            public List<ReaperPermission> getPermissionsList() {
                return permissionsList;
            }
        }
    }
}
