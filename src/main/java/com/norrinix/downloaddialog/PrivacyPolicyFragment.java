/*
 * Loads the privacy policy URL into a WeakWebView. onAttach reads the URL from the fragment
 * arguments once, and onCreateView inflates the layout, sets up the view and starts the load.
 */
package com.norrinix.downloaddialog;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrinix.loader.R;
import com.norrinix.webview.WeakWebView;

/**
 * 隐私政策页面
 */
public class PrivacyPolicyFragment extends Fragment {
    public View rootView;
    public WeakWebView webView;
    public String url;
    public Bundle arguments;
    public WeakWebView.WebViewListener webViewListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The URL is read only on the first attach. It is null when the app info had no privacy
        // agreement.
        if (arguments == null) {
            arguments = getArguments();
            url = arguments.getString("uri");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.reaper_install_privacy_policy_layout, container, false);
        webView = (WeakWebView) rootView.findViewById(R.id.webView);
        // Gives the web view focus from touch, so the loaded page can take input as soon as it is
        // touched.
        webView.requestFocusFromTouch();
        webView.clearCache(false);
        // Every listener method is empty, so load start, progress, errors and title changes cause
        // no visible change in this fragment.
        webViewListener = new WeakWebView.WebViewListener(getActivity().getBaseContext()) {
            @Override
            public void onError(int errorCode, String description) {

            }

            @Override
            public void onFinished(boolean isSuccess) {

            }

            @Override
            public void onProgressUpdate(int newProgress) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onTitleChanged(String title) {

            }
        };
        webView.setWebViewListener(webViewListener);
        webView.loadUrl(url);
        return rootView;
    }
}
