/*
 * Turns a link string into an Intent filled in by the IntentHandler. routeFull rejects an empty
 * link with a toast, then trims the link and tries the routes in order. App-scheme or
 * resolver-function links go through routeByQuery and handleMapLink. Web-scheme or
 * resolver-subtype links go through handleLinkExtra with the prefix removed. Other URLs go to
 * handlePdfLink or handleLinkExtra, and anything left is reported as unsupported. Every path
 * returns a non-null Intent, which is empty on failure.
 */
package com.ralvodor.link;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.ralvodor.link.callback.IntentHandler;
import com.ralvodor.link.callback.InvalidLinkListener;
import com.ralvodor.link.callback.LinkResolver;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;

import java.util.HashMap;

public class LinkRouter {

    public static final String APP_SCHEME = "ibeiliao://";
    public static final String WEB_SCHEME = "babyweb://com.ralvodor/";

    static final boolean DEBUG = false;

    public static final String TYPE_KEY = "type";

    private LinkResolver resolver;
    private IntentHandler intentHandler;
    private InvalidLinkListener invalidListener;


    LinkRouter(LinkResolver resolver, IntentHandler intentHandler, InvalidLinkListener invalidListener) {
        this.resolver = resolver;
        this.intentHandler = intentHandler;
        this.invalidListener = invalidListener;
    }

    public Intent route(Context context, String link) {
        return routeWithSource(context, link, "");
    }

    public Intent routeWithSource(Context context, String link, String source) {
        // The source argument becomes the wxCode argument, and needLogin is forced to true.
        return routeWithFlags(context, link, true, source);
    }

    public Intent routeWithFlags(Context context, String link, boolean needLogin, String wxCode) {
        // Fills the remaining defaults: no new task, and an empty location and sound URL.
        return routeFull(context,link,false,"",needLogin,wxCode,"");
    }

    public Intent routeFull(Context context, String link,
                     boolean newTask, String location, boolean needLogin, String wxCode, String soundUrl) {

        if (!isValidLink(link)) {
            ToastUtils.showBottomToastRes(R.string.bm_app_link_failed);
            return new Intent();
        }

        if (!isReady()) {
            invalidListener.onInvalidLink(context, wxCode);
            return new Intent();
        }

        if (!isAllowed()) {
            invalidListener.onInvalidLinkType(context, "", "");
            return new Intent();
        }

        String trimLink = trimLink(link);

        //应用内直接跳转
        String function =  matchAppScheme(trimLink);
        // The value held in function is a prefix to strip, not a function name. matchAppScheme
        // returns APP_SCHEME itself, and routeByQuery cuts the resolver's result off the link by
        // its length in the same way.
        if(function == null){
            function = resolver.resolveFunction(trimLink);
        }

        if(!TextUtils.isEmpty(function)){
            return routeByQuery(context, function, trimLink, needLogin, wxCode, soundUrl, true);
        }

        //解析为web协议,在app内打开
        String webSubtype = matchWebScheme(trimLink);
        // As above, the web-scheme match or the resolver's subtype is used as a prefix, which
        // buildIntent removes from the link.
        if(webSubtype == null){
            webSubtype = resolver.resolveSubtype(trimLink);
        }
        if(!TextUtils.isEmpty(webSubtype)){
            return buildIntent(context,webSubtype,trimLink,newTask,location,needLogin, wxCode);
        }

        //解析为url,打开在app内
        if(StringUtils.isUrl(trimLink)){

            // PDF URLs are checked first, so they are sent to handlePdfLink instead of the generic
            // handleLinkExtra.
            if(AppRouter.isPdfUrl(trimLink)){
                return buildDefaultIntent(context,trimLink,needLogin, wxCode);
            }

            return buildIntent(context,"",trimLink,newTask,location,needLogin, wxCode);
        }

        Log.e(LinkRouter.class.getSimpleName(),"Invalid link to distinguish");
        reportInvalid(context,trimLink,needLogin);
        return new Intent();
    }

    private String matchAppScheme(@NonNull String link){
        if(link.startsWith(APP_SCHEME)){
            return APP_SCHEME;
        }
        return null;
    }

    private String matchWebScheme(@NonNull String link){
        if(link.startsWith(WEB_SCHEME)){
            return WEB_SCHEME;
        }
        return null;
    }

    /**
     * Rebuilds a post-template URL as an app link and routes it again. The rebuilt link starts
     * with APP_SCHEME, so it takes the routeByQuery path. Returns null if the link is not a
     * template or either id is missing.
     */
    private Intent routeTemplate(Context context,String link){
        if(link.startsWith(LinkTypes.POST_TEMPLATE_URL)){
            Link.LinkBuilder builder = Link.postTemplateBuilder(link, LinkTypes.POST_TEMPLATE_URL);
            if(builder.hasParams()){
                return this.route(context,builder.build().getLink());
            }
        }
        return null;
    }


    private Intent buildDefaultIntent(Context context,String path,boolean needLogin, String wxCode){
        Intent intent = new Intent();
        intentHandler.handlePdfLink(context,intent,path,"",needLogin, wxCode);
        return intent;
    }

    private Intent buildIntent(Context context, String packagePrefix, String path, boolean newTask,
                               String location, boolean needLogin, String wxCode){
        String function = !TextUtils.isEmpty(packagePrefix) ? path.substring(packagePrefix.length()) : path;
        Intent intent = new Intent();
        intentHandler.handleLinkExtra(context,intent,function,newTask,location,needLogin, wxCode);
        return intent;
    }


    private Intent routeByQuery(Context context, String packagerPrefix, String link,boolean needLogin, String wxCode,String soundUrl,boolean sourceCorrect){
        HashMap<String,String> params;

        String function;

        params = new HashMap<>();
        if (link.contains("?")) {
            String[] split = link.split("\\?", -1);
            function = split[0].substring(packagerPrefix.length());
            AppLog.logErrorTagged("function", "==function==>" + function);

            String[] split2 = split[1].split("&");
            for (String s : split2) {
                // Segments without a value after "=" are skipped, and "a=b=c" stores only "b"
                // under "a". Only the part between the first and second "?" is read.
                String[] split3 = s.split("=");
                if (split3.length > 1) {
                    params.put(split3[0], split3[1]);
                }
            }

        } else if (link.contains("=")) {
            String[] split2 = link.substring(packagerPrefix.length()).split("&");
            for (String s : split2) {
                String[] split3 = s.split("=");
                if (split3.length > 1) {
                    params.put(split3[0], split3[1]);
                }
            }
            // If no type param is present, function is null when passed to handleMapLink.
            function = params.get(LinkRouter.TYPE_KEY);
        } else {
            function = link.substring(packagerPrefix.length());
        }

        Intent intent = new Intent();
        // Only this handler's boolean result is checked; the intent is returned whether or not it
        // succeeded.
        boolean handleResult = intentHandler.handleMapLink(context,function,intent,params,needLogin, wxCode);
        if(handleResult){
            return intent;
        }

        // routeFull always passes true here, so a rejected map link is always reported.
        if(sourceCorrect){
            reportInvalid(context,link,needLogin);
        }
        return intent;
    }


    private void reportInvalid(Context context,String path,boolean needLogin){
        AppLog.logWarn(String.format("不支持的内链 %s", path));
        if(invalidListener != null){
            invalidListener.onUnsupportedLink(context,path,needLogin);
        }
    }

    private boolean isValidLink(String link) {
        return !TextUtils.isEmpty(link);
    }

    private String trimLink(String link) {
        if (link == null) {
            return null;
        }
        return link.trim();
    }

    private boolean isReady() {
        return true;
    }

    private boolean isAllowed(){
        return true;
    }

    public static class RouterFactory {

        /**
         * Reads the module's package-private fields, so this factory relies on being in the same
         * package as LinkModule.
         */
        public LinkRouter create(LinkModule module) {
            return new LinkRouter(module.resolver, module.intentHandler, module.invalidListener);
        }

    }

}
