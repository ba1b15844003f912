/*
 * String constants shared by link building and parsing: the type and id keys, function names, the
 * template URL matched by Link.postTemplateBuilder, and the param separator.
 */
package com.ralvodor.link;

public class LinkTypes {

    public static final String TYPE_ID = "id";
    /**
     * Has the same value as LinkRouter.TYPE_KEY, which is the constant the builder and parsers
     * actually use.
     */
    public static final String KEY_TYPE = "type";
    public static final String TYPE_TIMELINE = "timeline";
    public static final String TYPE_SOCIAL = "social";
    public static final String TYPE_TIME_ALBUM = "timeAlbum";
    public static final String TYPE_MASS = "mass";
    public static final String TYPE_DATA_MODI = "dataModi";
    public static final String TYPE_SECTION = "section";
    public static final String TYPE_FEEDBACK = "feedback";
    public static final String TYPE_SET = "set";
    public static final String TYPE_OUTBOX = "outbox";

    public static final String TYPE_NOTIFY = "notify" ;
    public static final String TYPE_STORY_DETAIL = "storydetail";
    public static final String TYPE_STORY_LIST = "storyList";

    static final String POST_TEMPLATE_URL = "https://static.linkhost.example/post-templates";

    /**
     * Also passed to String.split as a regular expression, where "&" has no special meaning.
     */
    public static final String PARAM_SEPARATOR = "&";

}
