/*
 * Only public fields, so the whole object turns into the JSON the preview page reads; template is
 * one entry of the template list.
 */
package com.ralvodor.parseBean;

/**
 * The quick letter as the preview page shows it, handed to the page as JSON: its time (seconds), content parts,
 * title, the author's name and photo, media counts, the class and the chosen template.
 */
public class KuaixinPreviewBean {
    public long createdatetime;
    public String contents;
    public String title;
    public String nick;
    public String photo;
    public int imageCount;
    public int videoCount;
    public String className;
    public KuaixinTemplateParseBean.TemplatesBean template;
}
