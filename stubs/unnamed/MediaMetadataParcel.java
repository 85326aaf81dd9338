/*
 * Writes only a title and a duration, in that order, where MediaMetadataCompat parcels a Bundle
 * that can hold any metadata keys.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Objects;

/** Stand-in for the support library's MediaMetadataCompat: a title and a duration that travel in a Parcel. */
public final class MediaMetadataParcel implements Parcelable {
    public static final Parcelable.Creator<MediaMetadataParcel> CREATOR = new Parcelable.Creator<>() {
        @Override
        public MediaMetadataParcel createFromParcel(Parcel source) {
            return new MediaMetadataParcel(source.readString(), source.readLong());
        }

        @Override
        public MediaMetadataParcel[] newArray(int size) {
            return new MediaMetadataParcel[size];
        }
    };

    public final String title;
    public final long durationMs;

    public MediaMetadataParcel(String title, long durationMs) {
        this.title = title;
        this.durationMs = durationMs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeLong(durationMs);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MediaMetadataParcel
                && Objects.equals(title, ((MediaMetadataParcel) other).title)
                && durationMs == ((MediaMetadataParcel) other).durationMs;
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, durationMs);
    }

    @Override
    public String toString() {
        return "MediaMetadataParcel(" + title + ", " + durationMs + " ms)";
    }
}
