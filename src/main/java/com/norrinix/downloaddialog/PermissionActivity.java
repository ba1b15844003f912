/*
 * Shows an app's permission list and privacy policy as two tabs over one fragment container.
 * onCreate reads the app info from the MiitInfoHolder singleton and flattens its permissions into
 * parallel title and description lists, along with the privacy URI. It then builds one fragment
 * for each tab from those values and adds the one chosen by the permissionFirst intent extra.
 * Tapping a tab swaps the container's fragment with replace and restyles the tab text colours and
 * underlines to match.
 */
package com.norrinix.downloaddialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrinix.AdLog;
import com.norrinix.loader.R;
import com.norrinix.loader.ReaperAppMiitInfo;
import com.norrinix.loader.ReaperPermission;
import com.norrinix.MiitInfoHolder;

import java.util.ArrayList;

/**
 * 用户权限列表与隐私政策页面
 */
public class PermissionActivity extends Activity {
    public final String tag = "PermissionActivity";

    /**
     * Never assigned in the code shown; tab state is tracked through the views and the fragment
     * manager.
     */
    public Fragment currentFragment = null;
    /**
     * Parallel to descriptions: index i in both lists comes from the same permission.
     */
    public ArrayList<String> titles = new ArrayList<String>();
    public ArrayList<String> descriptions = new ArrayList<String>();
    public PermissionFragment permissionFragment;
    public PrivacyPolicyFragment privacyPolicyFragment;
    public String privacyUri = null;
    /**
     * Chooses the tab that starts selected; true when the intent lacks the extra.
     */
    public boolean permissionFirst = true;
    public View userPermissionsTab;
    public View privacyPolicyTab;
    public TextView userPermissionsText;
    public TextView privacyPolicyText;
    public View userPermissionsLine;
    public View privacyPolicyLine;
    public ImageView backArrow;
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reaper_permission_layout);
        Intent intent = getIntent();
        titleView = (TextView) findViewById(R.id.title);
        // Without an intent, the lists stay empty, privacyUri stays null and the permission tab
        // opens first. The fragments are still built from those empty values.
        if (intent != null) {
            // The info comes from the MiitInfoHolder singleton set by the dialog just before the
            // start. If the holder is empty, the activity finishes.
            ReaperAppMiitInfo reaperAppMiitInfo = MiitInfoHolder.getInstance().getAppMiitInfo();
            if (reaperAppMiitInfo == null) {
                AdLog.debug(tag, "reaperAppMiitInfo = null");
                finish();
                return;
            }

            permissionFirst = intent.getBooleanExtra("permissionFirst", true);
            collectPermissions(reaperAppMiitInfo);
            titleView.setText(reaperAppMiitInfo.getAppName());
        } else {
            AdLog.debug(tag, "reaperAppMiitInfo = null");
        }
        // Must follow collectPermissions, because the fragment argument bundles are filled from
        // the lists and URI as they stand at this point.
        setupFragments();

        backArrow = findViewById(R.id.back_arrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userPermissionsTab = findViewById(R.id.user_permissions);
        userPermissionsText = (TextView) findViewById(R.id.user_permissions_text);
        userPermissionsLine = findViewById(R.id.user_permissions_line);
        privacyPolicyTab = findViewById(R.id.privacy_policy);
        privacyPolicyText = (TextView) findViewById(R.id.privacy_policy_text);
        privacyPolicyLine = findViewById(R.id.privacy_policy_line);
        // Styles the starting tab to match the fragment that setupFragments adds: the selected
        // text colour plus a visible underline for the active tab, the other colour and no
        // underline for the other.
        if (permissionFirst) {
            userPermissionsText.setTextColor(getResources().getColor(R.color
                    .reaper_dialog_install_permission_click_background));
            privacyPolicyText.setTextColor(getResources().getColor(R.color
                    .reaper_dialog_install_permission_unclick_background));
            userPermissionsLine.setVisibility(View.VISIBLE);
            privacyPolicyLine.setVisibility(View.GONE);
        } else {
            userPermissionsText.setTextColor(getResources().getColor(R.color
                    .reaper_dialog_install_permission_unclick_background));
            privacyPolicyText.setTextColor(getResources().getColor(R.color
                    .reaper_dialog_install_permission_click_background));
            userPermissionsLine.setVisibility(View.GONE);
            privacyPolicyLine.setVisibility(View.VISIBLE);
        }
        userPermissionsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPermissionsText.setTextColor(getResources().getColor(R.color
                        .reaper_dialog_install_permission_click_background));
                privacyPolicyText.setTextColor(getResources().getColor(R.color
                        .reaper_dialog_install_permission_unclick_background));
                // replace removes whatever fragment is in the container. commitAllowingStateLoss
                // avoids an exception when the commit happens after the activity has saved its
                // state, but the change may then be lost on restore.
                getFragmentManager().beginTransaction()
                        .replace(R.id.content_fragment, permissionFragment).commitAllowingStateLoss();
                userPermissionsLine.setVisibility(View.VISIBLE);
                privacyPolicyLine.setVisibility(View.GONE);
            }
        });
        privacyPolicyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPermissionsText.setTextColor(getResources().getColor(R.color
                        .reaper_dialog_install_permission_unclick_background));
                privacyPolicyText.setTextColor(getResources().getColor(R.color
                        .reaper_dialog_install_permission_click_background));
                getFragmentManager().beginTransaction()
                        .replace(R.id.content_fragment, privacyPolicyFragment).commitAllowingStateLoss();
                userPermissionsLine.setVisibility(View.GONE);
                privacyPolicyLine.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A null permission list leaves both lists empty. Each element is cast to ReaperPermission, so
     * the list must hold only that type. privacyUri may end up null.
     */
    private void collectPermissions(ReaperAppMiitInfo reaperAppMiitInfo) {
        if (reaperAppMiitInfo.getPermissions() != null) {
            for (int i = 0; i < reaperAppMiitInfo.getPermissions().size(); i++) {
                titles.add(((ReaperPermission) reaperAppMiitInfo.getPermissions().get(i)).getTitle());
                descriptions.add(((ReaperPermission) reaperAppMiitInfo.getPermissions().get(i)).getDesc());
            }
        }
        privacyUri = reaperAppMiitInfo.getPrivacyAgreement();
    }


    /**
     * The argument keys "title", "decription" and "uri" must match the keys each fragment reads in
     * onAttach.
     */
    private void setupFragments() {
        permissionFragment = new PermissionFragment();
        privacyPolicyFragment = new PrivacyPolicyFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("title", titles);
        args.putStringArrayList("decription", descriptions);
        permissionFragment.setArguments(args);
        Bundle uriBundle = new Bundle();
        uriBundle.putString("uri", privacyUri);
        privacyPolicyFragment.setArguments(uriBundle);
        // If the container already holds a fragment, for example one restored by the fragment
        // manager after recreation, nothing is added. The new instances are then used only when a
        // tab is tapped.
        if (getFragmentManager().findFragmentById(R.id.content_fragment) != null) {
            return;
        }
        if (permissionFirst) {
            getFragmentManager().beginTransaction().add(R.id.content_fragment, permissionFragment).commitAllowingStateLoss();
        } else {
            getFragmentManager().beginTransaction().add(R.id.content_fragment, privacyPolicyFragment).commitAllowingStateLoss();
        }
    }


}
