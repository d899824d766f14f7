/*
 * Holds a label and a count that never change after construction and writes them to an Android
 * Parcel as fields 1 and 2, between a header that ParcelWriter opens and closes.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import safeparcel.ParcelBase;
import safeparcel.ParcelWriter;

public final class LabeledCountParcel extends ParcelBase {
    public static final Parcelable.Creator<LabeledCountParcel> CREATOR = new LabeledCountCreator();
    private final int count;
    private final String label;

    public LabeledCountParcel(String label, int count) {
        this.label = label;
        this.count = count;
    }

    public final int getCount() {
        return this.count;
    }

    public final String getLabel() {
        return this.label;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The position that beginHeader returns goes to endHeader once both fields are written, so
        // every field write must stay between these two calls.
        int start = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeString(dest, 1, this.label, false);
        ParcelWriter.writeInt(dest, 2, this.count);
        ParcelWriter.endHeader(dest, start);
    }
}
