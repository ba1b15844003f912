/*
 * Parcelable response for the alarm handling steps: errcode and errmsg from BasisBean, a list of
 * DataBean history entries and one InfoProcedureBean with five step texts. The outer class and
 * both nested classes each have a public no-argument constructor plus a protected Parcel
 * constructor that reads fields in exactly the order writeToParcel writes them. Unlike
 * AlarmDataBean, this class parcels errcode and errmsg before its own data.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.parseBean.base.BasisBean;

import java.util.ArrayList;

/**
 * 项目名称：模块
 * 类的介绍：预警处理流程
 */
public class AlarmProcessBean extends BasisBean implements Parcelable {

    /**
     * The no-argument constructors here and in the nested classes leave every field null or zero
     * until it is assigned.
     */
    public AlarmProcessBean() {
    }


    /**
     * data : [{"date_time":"1533608084","real_name":"园长","oper_desc":"创建丢失信息，等待客服受理","status":1}]
     * info_procedure : {"step5":"您提交的申请我们会在48小时内反馈给您","step4":"平台核实信息无误后，将提交给您所在园所负责人以及在园监护人","step3":"客户服务将电话联系您核实信息","step2":"请提交您联系方式，以便于我们进一步了解事件相关信息","step1":"请完善基本信息"}
     */

    public ArrayList<DataBean> data;
    public InfoProcedureBean info_procedure;

    /**
     * Order is errcode, errmsg, data list, info_procedure; writeToParcel below must keep the same
     * sequence.
     */
    protected AlarmProcessBean(Parcel in) {
        this.errcode = in.readInt();
        this.errmsg = in.readString();
        // A null data list written by writeTypedList comes back as null, not as an empty list.
        this.data = in.createTypedArrayList(DataBean.CREATOR);
        this.info_procedure = in.readParcelable(InfoProcedureBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errcode);
        dest.writeString(this.errmsg);
        dest.writeTypedList(this.data);
        dest.writeParcelable(this.info_procedure, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlarmProcessBean> CREATOR = new Creator<AlarmProcessBean>() {
        @Override
        public AlarmProcessBean createFromParcel(Parcel source) {
            return new AlarmProcessBean(source);
        }

        @Override
        public AlarmProcessBean[] newArray(int size) {
            return new AlarmProcessBean[size];
        }
    };

    /**
     * One entry in the handling history; as in the sample above, date_time is held as a string
     * even though the value is numeric, while status is an int.
     */
    public static class DataBean implements Parcelable {

        public DataBean() {
        }

        /**
         * date_time : 1533608084
         * real_name : 园长
         * oper_desc : 创建丢失信息，等待客服受理
         * status : 1
         */

        public String date_time;
        public String real_name;
        public String oper_desc;
        public int status;

        /**
         * Reads date_time, real_name, oper_desc, then status as an int, mirroring writeToParcel.
         */
        protected DataBean(Parcel in) {
            this.date_time = in.readString();
            this.real_name = in.readString();
            this.oper_desc = in.readString();
            this.status = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.date_time);
            dest.writeString(this.real_name);
            dest.writeString(this.oper_desc);
            dest.writeInt(this.status);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }

    /**
     * Five fixed step texts for the procedure, one field per step.
     */
    public static class InfoProcedureBean implements Parcelable {

        public InfoProcedureBean() {
        }

        /**
         * step5 : 您提交的申请我们会在48小时内反馈给您
         * step4 : 平台核实信息无误后，将提交给您所在园所负责人以及在园监护人
         * step3 : 客户服务将电话联系您核实信息
         * step2 : 请提交您联系方式，以便于我们进一步了解事件相关信息
         * step1 : 请完善基本信息
         */

        public String step5;
        public String step4;
        public String step3;
        public String step2;
        public String step1;

        /**
         * Steps are parcelled in the order step3, step2, step1, step5, step4, not numerically; the
         * writer uses the same sequence, so reordering only one side swaps texts between steps.
         */
        protected InfoProcedureBean(Parcel in) {
            this.step3 = in.readString();
            this.step2 = in.readString();
            this.step1 = in.readString();
            this.step5 = in.readString();
            this.step4 = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.step3);
            dest.writeString(this.step2);
            dest.writeString(this.step1);
            dest.writeString(this.step5);
            dest.writeString(this.step4);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<InfoProcedureBean> CREATOR = new Creator<InfoProcedureBean>() {
            @Override
            public InfoProcedureBean createFromParcel(Parcel source) {
                return new InfoProcedureBean(source);
            }

            @Override
            public InfoProcedureBean[] newArray(int size) {
                return new InfoProcedureBean[size];
            }
        };
    }
}
