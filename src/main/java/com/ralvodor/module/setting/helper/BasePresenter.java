/*
 * Base for the setting-screen presenters. It holds the Activity, its context and the application
 * context, and it provides one shared HTTP callback, load. That callback passes non-empty success
 * bodies to handleResponse and failures to handleError, which subclasses override. It also offers
 * helpers for a reused confirm dialog and for navigation. The context must be an Activity, and
 * onIntent is called during construction.
 */
package com.ralvodor.module.setting.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.view.dialog.ConfirmParentDialog;
import com.ralvodor.view.dialog.DialogConfirmBean;

public abstract class BasePresenter{

    protected Activity activity;
    protected Context context;
    protected Context appContext;
    protected HttpCallback load;
    protected ConfirmParentDialog dialog;
    public BasePresenter(Context context){
        this.context = context;
        this.appContext = context.getApplicationContext();
        // The cast throws ClassCastException unless the presenter is built with an Activity.
        this.activity = (Activity) context;

        this.load = new ResponseCallback();

        // This call runs inside the base constructor, before subclass field initializers. An
        // overriding onIntent therefore sees those fields still at their defaults.
        onIntent(activity.getIntent());
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public final String formatString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public void load(){

    }

    protected void showDialog(DialogConfirmBean dialogConfirmBean) {
        // Nothing is shown once the Activity is finishing, so no dialog is attached to a window
        // that is closing.
        if(activity == null || activity.isFinishing()) return;
        // One dialog instance is kept per presenter, and each call swaps in the new bean before
        // showing it.
        if(dialog == null){
            dialog = new ConfirmParentDialog(activity);
        }
        dialog.setBean(dialogConfirmBean);
        dialog.show();
    }


    public void onIntent(Intent intent){}

    protected void startActivity(Class act, Intent intent) {
        // An Intent that is passed in takes priority and act is ignored. If both are null, nothing
        // starts.
        if (intent == null) {
            if (act != null) {
                intent = new Intent(context, act);
            } else {
                return;
            }
        }
        ActivityNavigator.startIntent(activity, intent);
    }

    protected void startActivityForResult(@NonNull Intent intent, int requestCode) {
        ActivityNavigator.startIntentForResult(activity, intent, requestCode);
    }

    public void handleActivityResult(int reqCode, int resCode, Intent data){}

    protected void handleResponse(int reqCode, String content){}

    protected void handleError(int statusCode, Throwable throwable){}

    private class ResponseCallback extends EmptyHttpCallback {
        @Override
        public void onSuccess(int statusCode, String result) {
            // Empty bodies are dropped here, so handleResponse never receives null or empty
            // content.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            // The status code is passed on as reqCode, and subclasses compare it against request
            // resource ids.
            handleResponse(statusCode, result);
        }

        @Override
        public void onFailure(int statusCode, Throwable throwable) {
            handleError(statusCode, throwable);
        }
    }
}
