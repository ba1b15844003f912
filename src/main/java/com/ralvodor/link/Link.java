/*
 * Holds a finished app link string, built mostly through LinkBuilder. The builder collects a
 * function name, a split type and optional params, then build() checks them. It writes APP_SCHEME,
 * then the function as either "type=function&" or "function?", then each param as "key=value&",
 * and drops the final character. postTemplateBuilder reads post_id and plate_id from a template
 * URL and turns them into a single id param under the social function.
 */
package com.ralvodor.link;

import android.text.TextUtils;

import com.ralvodor.util.AppLog;

import java.util.HashMap;
import java.util.Map;

public class Link {

    private String link;

    public Link(String uri){
        this.link = uri;
    }

    public String getLink(){
        return this.link;
    }

    public static class LinkBuilder {

        public static final int SPLIT_TYPE_PARAM = 1 ;
        /**
         * Equals 2, so the two split flags are distinct bits, but build accepts exactly one of
         * them; a combined value of 3 is rejected.
         */
        public static final int SPLIT_TYPE_PATH = 1 << 1;

        int splitType = LinkBuilder.SPLIT_TYPE_PARAM;
        String function;
        HashMap<String,String> params;

        private StringBuilder startBuilder(){
            return new StringBuilder(LinkRouter.APP_SCHEME);
        }

        public LinkBuilder setSplitType(int splitType){
            this.splitType = splitType;
            return this;
        }

        public LinkBuilder setFunction(String function){
            this.function = function;
            return this;
        }

        public LinkBuilder putParam(String key, String value){
            if(params == null){
                params = new HashMap<>();
            }
            // Warns only when the old value is non-null; replacing a stored null value is silent.
            if(params.get(key) != null){
                AppLog.logWarnTagged("Link", "this param has been exist, it will be overriden by a new value");
            }
            params.put(key,value);
            return this;
        }

        public boolean hasParams(){
            return params != null && !params.isEmpty();
        }

        public Link build(){

            if(TextUtils.isEmpty(function)){
                throw new IllegalArgumentException("Function can not been empty for a link");
            }

            // The split type is checked only here, so setSplitType accepts any value until build
            // time.
            if(splitType != SPLIT_TYPE_PATH && splitType != SPLIT_TYPE_PARAM){
                throw new IllegalArgumentException("unsupport split type for a link");
            }

            StringBuilder builder = startBuilder();
            appendFunction(builder,function,splitType);
            appendParams(builder,params);
            String link = builder.substring(0,builder.length() - 1);
            return new Link(link);
        }

        private StringBuilder appendFunction(StringBuilder builder,String function,int splitType){
            if(splitType == SPLIT_TYPE_PARAM){
                builder.append(LinkRouter.TYPE_KEY).append("=").append(function).append(LinkTypes.PARAM_SEPARATOR);
            }
            if(splitType == SPLIT_TYPE_PATH){
                builder.append(function).append("?");
            }

            return builder;

        }

        private StringBuilder appendParams(StringBuilder builder,HashMap<String,String>params){
            if(params == null){
                return builder;
            }

            if(params.isEmpty()){
                return builder;
            }

            // Params are written in HashMap iteration order, and keys and values are not escaped.
            for (Map.Entry<String,String> entry : params.entrySet()){
                builder.append(entry.getKey()).append("=").append(entry.getValue()).append(LinkTypes.PARAM_SEPARATOR);
            }

            return builder;
        }

    }

    /**
     * Returns a builder with the given function already set.
     */
    public static LinkBuilder builder(String function){
        return new LinkBuilder().setFunction(function);
    }

    /**
     * If host is null, or is any value other than POST_TEMPLATE_URL, the returned builder has no
     * function set, so calling build on it throws.
     */
    public static LinkBuilder postTemplateBuilder (String uri, String host) {
        LinkBuilder builder = new Link.LinkBuilder();
        if (null == host) {
            return builder;
        }
        if (host.equals(LinkTypes.POST_TEMPLATE_URL)) {
            builder = builder.setFunction(LinkTypes.TYPE_SOCIAL);
            String[] split = uri.split(LinkTypes.PARAM_SEPARATOR);
            String circleId = null;
            String postTemplateId = null;
            // Each "&" segment is checked by prefix. For example, segments "post_id=12" and
            // "plate_id=4" yield the id "12___4".
            for (String s : split) {
                if (s.startsWith("post_id=")) {
                    circleId = s.replace("post_id=", "");
                } else if (s.startsWith("plate_id=")) {
                    postTemplateId = s.replace("plate_id=","");
                }
            }

            // The id param is added only when both values are non-empty, so callers use hasParams
            // to tell whether the URL was usable.
            if (!TextUtils.isEmpty(circleId) && !TextUtils.isEmpty(postTemplateId)) {
                builder.putParam(LinkTypes.TYPE_ID, circleId + "___" + postTemplateId);
            }
        }
        return builder;
    }

}
