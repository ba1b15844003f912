/*
 * Holds the reply in public fields. The outer bean and both nested types implement Serializable,
 * which the extra needs: a field of a non-serializable type would make writing the extra throw
 * NotSerializableException.
 */
package com.ralvodor.parseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 快信模板列表: the templates a kuaixin can be published with, the stage pictures that can be put
 * between its parts, and the url of the preview page. Read by Gson from the template request
 * (KuaixinEditPresenter) and passed to the preview screen as a Serializable extra.
 */
public class KuaixinTemplateParseBean implements Serializable {

    public String previewUrl; // 预览页地址
    /**
     * Either list is null when the reply leaves it out, so check before iterating.
     */
    public List<TemplatesBean> templates;
    public List<StagesBean> stages;

    /** One template: its colour, header picture and thumbnail. */
    public static class TemplatesBean implements Serializable {
        public int templateId;
        public String name;
        public String background; // 背景色, e.g. "#6439a6"
        public String headUrl;    // 头图
        public String thumUrl;    // 缩略图
        public boolean isSelect;  // 界面选中状态, not sent by the server
    }

    /** A stage picture (分隔图) inserted between the parts of a kuaixin. */
    public static class StagesBean implements Serializable {
        public String icon;
    }
}
