/*
 * A plain holder for one kindergarten's style. Every image comes as a pair: the remote url and the
 * path of the downloaded file. The constructor sets only the first group of fields, from kid to
 * leagueId. The fields after the blank line are left null unless they are assigned directly.
 */
package com.ralvodor.sharelibrary.bean;

import java.io.Serializable;

/**
 * One kindergarten's skin as SkinStyleManager builds it from the cached style list: nav colours,
 * the custom home-tab icon, TV and brand logos (remote url plus the downloaded local file).
 */
public class KindergartenStyleBean implements Serializable {

    public int kid;
    public String navColor;
    public String navTextColor;
    /**
     * tabIcon is the remote url, and tabIconLocalPath is where its downloaded copy is kept. The
     * other *LocalPath fields follow the same rule.
     */
    public String tabIcon;
    public String tabIconLocalPath;
    public String tvLogo;
    public String tvLogoLocalPath;
    public String timelineBrandLogo;
    public String timelineBrandLogoLocalPath;
    public String leagueId;

    /**
     * The constructor does not touch this field or any after it, so they stay null until set.
     */
    public String webRegex;
    public String headerBgColor;
    public String homeLogo;
    public String homeLogoLocalPath;
    public String shareLinkLogo;
    public String bottomBrandLogo;
    public String bottomBrandLogoLocalPath;
    public String shareBrandTitle;
    public String shareBrandDesc;

    /**
     * A no-argument constructor for building the bean empty and filling its fields afterwards.
     */
    public KindergartenStyleBean() {
    }

    public KindergartenStyleBean(int kid, String navColor, String navTextColor, String tabIcon, String tabIconLocalPath,
                                 String tvLogo, String tvLogoLocalPath, String timelineBrandLogo,
                                 String timelineBrandLogoLocalPath, String leagueId) {
        this.kid = kid;
        this.navColor = navColor;
        this.navTextColor = navTextColor;
        this.tabIcon = tabIcon;
        this.tabIconLocalPath = tabIconLocalPath;
        this.tvLogo = tvLogo;
        this.tvLogoLocalPath = tvLogoLocalPath;
        this.timelineBrandLogo = timelineBrandLogo;
        this.timelineBrandLogoLocalPath = timelineBrandLogoLocalPath;
        this.leagueId = leagueId;
    }
}
