/*
 * Wraps one result record, Data, whose numeric fields use boxed Integer so that a missing number
 * stays null instead of 0. Both the outer bean and Data implement Serializable. Each toString
 * prints every field, and the outer one adds errcode and errmsg.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;

public class LifePicAddParseBean extends BaseBean implements Serializable{

    private static final long serialVersionUID = 1L;
    public Data data;

    @Override
    public String toString() {
        return "LifePicAddParseBean [errcode=" + errcode + ", errmsg="
                + errmsg + ", data=" + data + "]";
    }

    public static class Data implements Serializable{
        private static final long serialVersionUID = -4025409273585951384L;
        public Integer id;
        public String data;
        public Integer type;
        public String rid;
        public String rtype;
        public String rtext;
        public Integer rstatus;
        public String rtid;
        public String time;
        public Integer typetext;
        
        /**
         * String concatenation prints a null field as the text null.
         */
        @Override
        public String toString() {
            return "Data [id=" + id + ", data=" + data + ", type=" + type
                    + ", rid=" + rid + ", rtype=" + rtype + ", rtext=" + rtext
                    + ", rstatus=" + rstatus + ", rtid=" + rtid + ", time="
                    + time + ", typetext=" + typetext + "]";
        }
        
    }

    
}
