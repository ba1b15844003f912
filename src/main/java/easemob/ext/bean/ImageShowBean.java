/*
 * Carries one chat image between screens, either as a Parcelable or as a Serializable. The
 * constructor from a Parcel and writeToParcel must keep the same field order, because the parcel
 * has no field names: four strings, then x, y, width and height.
 */
package easemob.ext.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One chat image handed to the big-image screen: where its file is (remote, thumbnail, local),
 * the download secret, and the on-screen frame of the bubble it was tapped in (for the zoom
 * animation; width 0 when unknown).
 */
public class ImageShowBean implements Parcelable, Serializable {

    /**
     * Fixed at 1, so the serialized form is tied to this value rather than to a hash computed from
     * the class.
     */
    private static final long serialVersionUID = 1L;

    public String remoteUrl;
    public String thumbnailUrl;
    public String localUrl;
    public String secret;
    public int x;
    public int y;
    public int width;
    public int height;

    public ImageShowBean() {
    }

    protected ImageShowBean(Parcel in) {
        remoteUrl = in.readString();
        thumbnailUrl = in.readString();
        localUrl = in.readString();
        secret = in.readString();
        x = in.readInt();
        y = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remoteUrl);
        dest.writeString(thumbnailUrl);
        dest.writeString(localUrl);
        dest.writeString(secret);
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<ImageShowBean> CREATOR = new Creator<ImageShowBean>() {
        @Override
        public ImageShowBean createFromParcel(Parcel in) {
            return new ImageShowBean(in);
        }

        @Override
        public ImageShowBean[] newArray(int size) {
            return new ImageShowBean[size];
        }
    };

    @Override
    public String toString() {
        // thumbnailUrl and secret are left out of the text.
        return "ImageShowBean{remoteUrl=" + remoteUrl + ", localUrl=" + localUrl + ", x=" + x + ", y=" + y
                + ", width=" + width + ", height=" + height + "}";
    }
}
