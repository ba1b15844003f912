/*
 * Wraps one Babyinfo record under the field data. Babyinfo's accessors translate between stored
 * codes and display labels: gender is stored as a code and read as a label, and an empty name is
 * stored as empty text and read as 未填写. A value read for display can therefore be written back to
 * restore the stored form.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;

public class BabyInfobean extends BaseBean {

    private static final long serialVersionUID = -6345198850865591983L;

    private Babyinfo data;

    public Babyinfo getBabyinfo() {
        return data;
    }

    public void setBabyinfo(Babyinfo babyinfo) {
        this.data = babyinfo;
    }

    /**
     * Non-static inner class, so creating one outside this file needs an enclosing BabyInfobean
     * instance.
     */
    public class Babyinfo implements Serializable {
        private static final long serialVersionUID = -6693801959843002080L;

        public String memberid;
        public String title;
        public String photo;
        public String gender;
        public String birth;
        public String name;
        public String timeadd;

        public String getMemberid() {
            return memberid;
        }

        public void setMemberid(String memberid) {
            this.memberid = memberid;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        /**
         * Maps each code to a label: "0" to 未填写, "1" to 男, "2" to 女 and "3" to 不公开. Any other
         * value, null included, is returned unchanged, so "5" gives "5".
         */
        public String getGender() {
            if ("0".equals(gender)) {
                return "未填写";
            } else if ("1".equals(gender)) {
                return "男";
            } else if ("2".equals(gender)) {
                return "女";
            } else if ("3".equals(gender)) {
                return "不公开";
            } else {
                return gender;
            }
        }

        /**
         * Returns the raw stored code without any translation.
         */
        public String getGenderOld() {
            return gender;
        }

        /**
         * Only the four labels change the field; any other input, including a code such as "1",
         * leaves the previous value in place.
         */
        public void setGender(String gender) {

            if ("未填写".equals(gender)) {
                this.gender = "0";
            }
            if ("男".equals(gender)) {
                this.gender = "1";
            }

            if ("女".equals(gender)) {
                this.gender = "2";
            }

            if ("不公开".equals(gender)) {
                this.gender = "3";
            }
        }

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            // 未填写 is stored as "0", and getBirth returns that "0" untranslated.
            if ("未填写".equals(birth)) {
                this.birth = "0";
            } else {
                this.birth = birth;
            }

        }

        public String getName() {
            // Both null and empty text read as 未填写, which setName turns back into empty text.
            if ("".equals(name) || name == null) {
                return "未填写";
            } else {
                return name;
            }

        }

        public void setName(String name) {
            if ("未填写".equals(name)) {
                this.name = "";
            } else {
                this.name = name;
            }

        }

        public String getTimeadd() {
            return timeadd;
        }

        public void setTimeadd(String timeadd) {
            this.timeadd = timeadd;
        }

    }
}
