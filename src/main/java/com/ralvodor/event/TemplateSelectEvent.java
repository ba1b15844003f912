/*
 * Carries one template bean in a final field, so the reference cannot change after construction.
 */
package com.ralvodor.event;

import com.ralvodor.parseBean.KuaixinTemplateParseBean;

public class TemplateSelectEvent {

    public final KuaixinTemplateParseBean.TemplatesBean template;

    public TemplateSelectEvent(KuaixinTemplateParseBean.TemplatesBean template) {
        this.template = template;
    }
}
