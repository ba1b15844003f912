/*
 * Maps a message-type payload whose choice block holds a title, a plain string list and a list of
 * id and name items, and marks it with EmptyMarker.
 */
package com.ralvodor.bean;

import com.ralvodor.base.EmptyMarker;

import java.util.List;

public class HuanxinKefuMsgTypeBean implements EmptyMarker{

    public ChoiceBean choice;

    public static class ChoiceBean {
        public String title;
        public List<String>  list;
        public List<ItemsBean> items;

        public static class ItemsBean {
            public String id;
            public String name;
        }
    }
}
