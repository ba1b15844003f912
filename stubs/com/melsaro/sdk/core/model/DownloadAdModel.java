/* Stand-in for the Mercury ad SDK's download ad fields: the landing link, the app package and its download/install tracking urls. */
package com.melsaro.sdk.core.model;

import java.util.ArrayList;

public class DownloadAdModel {
    public String link;
    public String package_name;
    public ArrayList<String> downloadtk;
    public ArrayList<String> downloadedtk;
    public ArrayList<String> installtk;
    public ArrayList<String> installedtk;
}
