/*
 * Holds a key and a value string that never change after construction and writes them to an
 * Android Parcel as fields 1 and 2 between ParcelWriter's header calls.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import safeparcel.ParcelBase;
import safeparcel.ParcelWriter;

public final class TextPairParcel extends ParcelBase {
    public static final Parcelable.Creator<TextPairParcel> CREATOR = new TextPairCreator();
    private final String key;
    private final String value;

    public TextPairParcel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = ParcelWriter.beginHeader(dest);
        // Both strings use the same writer and differ only in field number, so swapping 1 and 2
        // swaps them in the output.
        ParcelWriter.writeString(dest, 1, this.key, false);
        ParcelWriter.writeString(dest, 2, this.value, false);
        ParcelWriter.endHeader(dest, start);
    }
}
