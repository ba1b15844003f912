/*
 * Carries the detail of one topic post as a tree of public-field beans: the post body and its
 * media, ids of its topic and author, share links and a mini-program share target, recommended
 * posts, picture lists, a recommended goods entry and publisher info. Every class in the tree
 * implements Parcelable, so the whole object can cross a Parcel. A Parcel holds no field names, so
 * each Parcel constructor must read the same types in the same order that its writeToParcel writes
 * them. Adding, removing or reordering a field on only one side shifts every later read.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.parseBean.base.BasisBean;

import java.util.ArrayList;

/**
 * Only the thirteen fields declared here are parceled, and writeToParcel and the Parcel
 * constructor handle them in the same sequence.
 */
public class TopicDetailBean extends BasisBean implements Parcelable {

    /**
     * May be null: writeParcelable stores a null marker and readParcelable then returns null, so
     * each nested bean field here comes back as null after a round trip.
     */
    public PostBean post;
    public PlateStrBean plateStr;//话题信息
    public MemberStrBean memberStr;
    public String share_id;
    public String share_url;
    public String share_url_v;
    public ExtraDataBean extra_data;
    /**
     * Both string lists go through writeStringList and createStringArrayList, so a null list comes
     * back as null and an empty list as an empty list.
     */
    public ArrayList<String> pics;
    public ArrayList<String> picsJ;
    public String wxShareMiniproId; //分享转发小程序appId
    public String wxShareMiniproPath;  //分享转发小程序路径
    public GoodsBean recommendGoods;//推荐服务
    public PublisherBean publisherInfo;


    /**
     * The post itself, with counters, author display data and video fields; its parcel holds
     * forty-two values.
     */
    public static class PostBean implements Parcelable {
        /**
         * Read by canDelete(); only the value 1 makes it return true.
         */
        public int canDeletePost;

        public String plate_id;
        public String post_id;
        public int plateType;
        public int source;
        public String plate_name;

        public String unique_id;
        public int pv;
        public String content;
        public String native_content;
        public String title;
        public String video_url;
        public String video_thum;
        public String video_size;
        /**
         * 视频长度
         */
        public String video_length;
        /**
         * 视频转码状态
         */
        public String video_status;
        /**
         * 视频的分辨率
         */
        public String original_definition;

        public String post_time;
        public String postDetail;
        public int replys;
        public int page_count;
        public String nick;
        public String photo;
        public String province;
        public String city;
        public int mtype;
        public String html;
        public int memberid;

        public String cdnUrl;

        public int displayPlate;

        public int userAdd;

        public String medalName;
        public String medalColor;
        /**
         * The three counters are set to 0 explicitly, the same value an int field gets by default,
         * so a bean built with the no-arg constructor reports not liked and zero likes.
         */
        public int isLike = 0;
        public int likeCount = 0;

        public int replyLikeCount = 0;

        public String plate_url;

        /**
         * True only for exactly 1; 0, negative values or any other number such as 2 give false.
         */
        public boolean isLike() {
            return isLike == 1;
        }

        /**
         * Same rule as isLike(): canDeletePost must equal 1, so an unset field (0) gives false.
         */
        public boolean canDelete() {
            return canDeletePost == 1;
        }

        public ArrayList<String> pics;

        public ArrayList<String> size;

        public ArrayList<String> tags;
        // 视频封面
        public String thumbnail;
        // 视频封面
        public String cover;


        /**
         * Reads values in the order writeToParcel writes them, using readInt for ints, readString
         * for strings and createStringArrayList for the three lists. A type mismatch at any slot,
         * for example readInt where a string was written, misreads every field after it.
         */
        protected PostBean(Parcel in) {
            canDeletePost = in.readInt();
            plate_id = in.readString();
            post_id = in.readString();
            plateType = in.readInt();
            source = in.readInt();
            plate_name = in.readString();
            unique_id = in.readString();
            pv = in.readInt();
            content = in.readString();
            native_content = in.readString();
            title = in.readString();
            video_url = in.readString();
            video_thum = in.readString();
            video_size = in.readString();
            video_length = in.readString();
            video_status = in.readString();
            original_definition = in.readString();
            post_time = in.readString();
            postDetail = in.readString();
            replys = in.readInt();
            page_count = in.readInt();
            nick = in.readString();
            photo = in.readString();
            province = in.readString();
            city = in.readString();
            mtype = in.readInt();
            html = in.readString();
            memberid = in.readInt();
            cdnUrl = in.readString();
            displayPlate = in.readInt();
            userAdd = in.readInt();
            medalName = in.readString();
            medalColor = in.readString();
            isLike = in.readInt();
            likeCount = in.readInt();
            replyLikeCount = in.readInt();
            plate_url = in.readString();
            // createStringArrayList returns a new ArrayList, or null when the writer stored a null
            // list.
            pics = in.createStringArrayList();
            size = in.createStringArrayList();
            tags = in.createStringArrayList();
            thumbnail = in.readString();
            cover = in.readString();
        }

        /**
         * Leaves every field at its Java default (null or 0); callers fill the public fields
         * directly.
         */
        public PostBean() {
        }

        /**
         * Parcel finds this public static final field by name through reflection when
         * readParcelable rebuilds a PostBean, so it must keep this name and these modifiers.
         * newArray only allocates an array of null slots.
         */
        public static final Creator<PostBean> CREATOR = new Creator<PostBean>() {
            @Override
            public PostBean createFromParcel(Parcel in) {
                return new PostBean(in);
            }

            @Override
            public PostBean[] newArray(int size) {
                return new PostBean[size];
            }
        };

        /**
         * 0 means no field holds a file descriptor, which is the only content flag this method can
         * report.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(canDeletePost);
            dest.writeString(plate_id);
            dest.writeString(post_id);
            dest.writeInt(plateType);
            dest.writeInt(source);
            dest.writeString(plate_name);
            dest.writeString(unique_id);
            dest.writeInt(pv);
            dest.writeString(content);
            dest.writeString(native_content);
            dest.writeString(title);
            dest.writeString(video_url);
            dest.writeString(video_thum);
            dest.writeString(video_size);
            dest.writeString(video_length);
            dest.writeString(video_status);
            dest.writeString(original_definition);
            dest.writeString(post_time);
            dest.writeString(postDetail);
            dest.writeInt(replys);
            dest.writeInt(page_count);
            dest.writeString(nick);
            dest.writeString(photo);
            dest.writeString(province);
            dest.writeString(city);
            dest.writeInt(mtype);
            dest.writeString(html);
            dest.writeInt(memberid);
            dest.writeString(cdnUrl);
            dest.writeInt(displayPlate);
            dest.writeInt(userAdd);
            dest.writeString(medalName);
            dest.writeString(medalColor);
            dest.writeInt(isLike);
            dest.writeInt(likeCount);
            dest.writeInt(replyLikeCount);
            dest.writeString(plate_url);
            // writeStringList records the size, or a null marker, followed by each string; that is
            // the layout createStringArrayList expects.
            dest.writeStringList(pics);
            dest.writeStringList(size);
            dest.writeStringList(tags);
            dest.writeString(thumbnail);
            dest.writeString(cover);
        }
    }

    /**
     * Holds only the topic id, so its parcel is a single string.
     */
    public static class PlateStrBean implements Parcelable {
        public String plate_id;


        protected PlateStrBean(Parcel in) {
            plate_id = in.readString();
        }

        public PlateStrBean() {
        }

        public static final Creator<PlateStrBean> CREATOR = new Creator<PlateStrBean>() {
            @Override
            public PlateStrBean createFromParcel(Parcel in) {
                return new PlateStrBean(in);
            }

            @Override
            public PlateStrBean[] newArray(int size) {
                return new PlateStrBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(plate_id);
        }
    }


    /**
     * Holds only the member id, parceled as one int.
     */
    public static class MemberStrBean implements Parcelable {
        public int memberid;


        protected MemberStrBean(Parcel in) {
            memberid = in.readInt();
        }

        public MemberStrBean() {
        }

        public static final Creator<MemberStrBean> CREATOR = new Creator<MemberStrBean>() {
            @Override
            public MemberStrBean createFromParcel(Parcel in) {
                return new MemberStrBean(in);
            }

            @Override
            public MemberStrBean[] newArray(int size) {
                return new MemberStrBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(memberid);
        }
    }

    /**
     * Wraps the list of recommended posts.
     */
    public static class ExtraDataBean implements Parcelable {
        public ArrayList<RecommendArrayBean> recommendArray;


        protected ExtraDataBean(Parcel in) {
            // writeTypedList stores the elements without their class names, so reading must use
            // RecommendArrayBean.CREATOR directly, and both sides must agree on the element type.
            recommendArray = in.createTypedArrayList(RecommendArrayBean.CREATOR);
        }

        public ExtraDataBean() {
        }

        public static final Creator<ExtraDataBean> CREATOR = new Creator<ExtraDataBean>() {
            @Override
            public ExtraDataBean createFromParcel(Parcel in) {
                return new ExtraDataBean(in);
            }

            @Override
            public ExtraDataBean[] newArray(int size) {
                return new ExtraDataBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null list is written as a marker and read back as null.
            dest.writeTypedList(recommendArray);
        }

        /**
         * One recommended post; its parcel holds twenty values.
         */
        public static class RecommendArrayBean implements Parcelable {
            /**
             * These two time-like values are ints, not longs, so they go through readInt and
             * writeInt.
             */
            public int createdatetime;
            public int reply_date;
            public String post_id;
            public int memberid;
            public String nick;
            public ArrayList<String> thumbnail;
            public String photo;
            public String city;
            public String province;
            public String color;
            public String imid;
            public int mtype;
            public String title;
            public int reply_data_count;
            public int hot;
            public int pic_count;
            public int recommend;
            public int pv;
            public String medal;
            public int source;

            /**
             * The read order differs from the field declaration order: imid is read right after
             * province, and color after medal. writeToParcel uses this same order, so a new field
             * must go into both methods at the same slot rather than following the declarations.
             */
            protected RecommendArrayBean(Parcel in) {
                createdatetime = in.readInt();
                reply_date = in.readInt();
                post_id = in.readString();
                memberid = in.readInt();
                nick = in.readString();
                thumbnail = in.createStringArrayList();
                photo = in.readString();
                city = in.readString();
                province = in.readString();
                imid = in.readString();
                mtype = in.readInt();
                title = in.readString();
                reply_data_count = in.readInt();
                hot = in.readInt();
                pic_count = in.readInt();
                recommend = in.readInt();
                pv = in.readInt();
                medal = in.readString();
                color = in.readString();
                source = in.readInt();
            }

            public RecommendArrayBean() {
            }

            public static final Creator<RecommendArrayBean> CREATOR = new Creator<RecommendArrayBean>() {
                @Override
                public RecommendArrayBean createFromParcel(Parcel in) {
                    return new RecommendArrayBean(in);
                }

                @Override
                public RecommendArrayBean[] newArray(int size) {
                    return new RecommendArrayBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(createdatetime);
                dest.writeInt(reply_date);
                dest.writeString(post_id);
                dest.writeInt(memberid);
                dest.writeString(nick);
                dest.writeStringList(thumbnail);
                dest.writeString(photo);
                dest.writeString(city);
                dest.writeString(province);
                dest.writeString(imid);
                dest.writeInt(mtype);
                dest.writeString(title);
                dest.writeInt(reply_data_count);
                dest.writeInt(hot);
                dest.writeInt(pic_count);
                dest.writeInt(recommend);
                dest.writeInt(pv);
                dest.writeString(medal);
                dest.writeString(color);
                dest.writeInt(source);
            }
        }
    }


    /**
     * Reads the thirteen fields in writeToParcel's order. readParcelable reads the class name that
     * writeParcelable stored, resolves it with the given class loader, and then calls that class's
     * CREATOR.
     */
    protected TopicDetailBean(Parcel in) {
        post = in.readParcelable(PostBean.class.getClassLoader());
        plateStr = in.readParcelable(PlateStrBean.class.getClassLoader());
        memberStr = in.readParcelable(MemberStrBean.class.getClassLoader());
        share_id = in.readString();
        share_url = in.readString();
        share_url_v = in.readString();
        extra_data = in.readParcelable(ExtraDataBean.class.getClassLoader());
        pics = in.createStringArrayList();
        picsJ = in.createStringArrayList();
        wxShareMiniproId = in.readString();
        wxShareMiniproPath = in.readString();
        recommendGoods = in.readParcelable(GoodsBean.class.getClassLoader());
        publisherInfo = in.readParcelable(PublisherBean.class.getClassLoader());
    }

    /**
     * Recommended goods entry holding a link plus a mini-program id and path. Its Parcel
     * constructor comes after writeToParcel in the source but reads the same three strings in the
     * same order.
     */
    public static class GoodsBean implements Parcelable {
        public String link;
        public String miniproOriginalAppId; // 微信小程序原始ID
        public String miniproPath; //微信小程序路径

        public GoodsBean() {
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(link);
            dest.writeString(miniproOriginalAppId);
            dest.writeString(miniproPath);
        }

        protected GoodsBean(Parcel in) {
            link = in.readString();
            miniproOriginalAppId = in.readString();
            miniproPath = in.readString();
        }

        public static final Creator<GoodsBean> CREATOR = new Creator<GoodsBean>() {
            @Override
            public GoodsBean createFromParcel(Parcel in) {
                return new GoodsBean(in);
            }

            @Override
            public GoodsBean[] newArray(int size) {
                return new GoodsBean[size];
            }
        };
    }

    /**
     * Publisher card, parceled as memberId, shortIntro, name, photo, followStatus: two ints around
     * three strings.
     */
    public static class PublisherBean implements Parcelable {
        public int memberId;
        public String shortIntro;
        public String name;
        public String photo;
        public int followStatus;

        public PublisherBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(memberId);
            dest.writeString(shortIntro);
            dest.writeString(name);
            dest.writeString(photo);
            dest.writeInt(followStatus);
        }

        protected PublisherBean(Parcel in) {
            memberId = in.readInt();
            shortIntro = in.readString();
            name = in.readString();
            photo = in.readString();
            followStatus = in.readInt();
        }

        public static final Creator<PublisherBean> CREATOR = new Creator<PublisherBean>() {
            @Override
            public PublisherBean createFromParcel(Parcel in) {
                return new PublisherBean(in);
            }

            @Override
            public PublisherBean[] newArray(int size) {
                return new PublisherBean[size];
            }
        };
    }

    /**
     * Leaves every field null; callers fill the public fields directly.
     */
    public TopicDetailBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores each nested bean's class name before its contents and passes
        // flags on to that bean's writeToParcel; the readParcelable calls in the constructor rely
        // on that name.
        dest.writeParcelable(post, flags);
        dest.writeParcelable(plateStr, flags);
        dest.writeParcelable(memberStr, flags);
        dest.writeString(share_id);
        dest.writeString(share_url);
        dest.writeString(share_url_v);
        dest.writeParcelable(extra_data, flags);
        dest.writeStringList(pics);
        dest.writeStringList(picsJ);
        dest.writeString(wxShareMiniproId);
        dest.writeString(wxShareMiniproPath);
        dest.writeParcelable(recommendGoods, flags);
        dest.writeParcelable(publisherInfo, flags);
    }

    /**
     * Parcel finds this field by name to rebuild the outer bean; newArray returns an array whose
     * slots are all null.
     */
    public static final Creator<TopicDetailBean> CREATOR = new Creator<TopicDetailBean>() {
        @Override
        public TopicDetailBean createFromParcel(Parcel in) {
            return new TopicDetailBean(in);
        }

        @Override
        public TopicDetailBean[] newArray(int size) {
            return new TopicDetailBean[size];
        }
    };
}
