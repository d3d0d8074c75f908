/*
 * Holds one pickable image: its Uri, whether it is selected and whether it has been uploaded.
 * writeToParcel and the private Parcel constructor carry those three values across screens in one
 * fixed order. CREATOR is the entry point the platform calls to rebuild a Photo or an array of
 * them.
 */
package nortetor.app.model.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image the user can pick for upload, passed between the photo screens as a Parcelable.
 */
public final class Photo implements Parcelable {
    private Uri sdcardPath;
    private boolean isSeleted;
    private boolean uploaded;

    public Photo() {
    }

    /**
     * Reads in the order writeToParcel writes: the Uri, then two bytes. A flag is true for any
     * nonzero byte, and reordering either side alone swaps the values.
     */
    private Photo(Parcel in) {
        sdcardPath = in.readParcelable(Uri.class.getClassLoader());
        isSeleted = in.readByte() != 0;
        uploaded = in.readByte() != 0;
    }

    public Uri getSdcardPath() {
        return sdcardPath;
    }

    public void setSdcardPath(Uri sdcardPath) {
        this.sdcardPath = sdcardPath;
    }

    public boolean isSeleted() {
        return isSeleted;
    }

    public void setSeleted(boolean seleted) {
        isSeleted = seleted;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(sdcardPath, flags);
        dest.writeByte((byte) (isSeleted ? 1 : 0));
        dest.writeByte((byte) (uploaded ? 1 : 0));
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
