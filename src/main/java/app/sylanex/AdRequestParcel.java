/*
 * Ad request value written with the safe-parcel writer. The constructor stores eight values.
 * writeToParcel writes them as fields numbered 1 through 8 between beginObject and finishObject.
 */
package app.sylanex;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.safeparcel.ParcelWriter;
import app.safeparcel.ParcelableBase;

public final class AdRequestParcel extends ParcelableBase {
    /**
     * Parcel uses this creator to rebuild instances when reading them back.
     */
    public static final Parcelable.Creator<AdRequestParcel> CREATOR =
            new AdRequestParcelCreator();

    /**
     * timestamp and adSize are not final, so they can change after construction; each write uses
     * their current values.
     */
    public long timestamp;
    public final String requestKey;

    public com.google.android.gms.ads.internal.client.l0_2 adSize;

    public final Bundle extras;
    public final String adUnitId;

    public final String contentUrl;

    public final String appId;

    public final String mediationTag;

    public AdRequestParcel(String requestKey,
                    long timestamp,
                    com.google.android.gms.ads.internal.client.l0_2 adSize,
                    Bundle extras,
                    String adUnitId,
                    String contentUrl,
                    String appId,
                    String mediationTag) {
        this.requestKey = requestKey;
        this.timestamp = timestamp;
        this.adSize = adSize;
        this.extras = extras;
        this.adUnitId = adUnitId;
        this.contentUrl = contentUrl;
        this.appId = appId;
        this.mediationTag = mediationTag;
    }

    /**
     * Writes the contents of the parcel to the given destination.
     *
     * @param out the destination parcel
     * @param flags the parcel flags
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // beginObject returns the start position that finishObject needs to close this object.
        int start = ParcelWriter.beginObject(out);
        // The numbers 1 to 8 identify each field in the written data, so changing one changes the
        // layout a reader sees.
        ParcelWriter.writeString(out, 1, this.requestKey, false);
        ParcelWriter.writeLong(out, 2, this.timestamp);
        // The incoming flags are passed on when the nested ad size is written.
        ParcelWriter.writeParcelable(out, 3, this.adSize, flags, false);
        ParcelWriter.writeBundle(out, 4, this.extras, false);
        ParcelWriter.writeString(out, 5, this.adUnitId, false);
        ParcelWriter.writeString(out, 6, this.contentUrl, false);
        ParcelWriter.writeString(out, 7, this.appId, false);
        ParcelWriter.writeString(out, 8, this.mediationTag, false);
        // Must come after every field write so the object spans everything written since
        // beginObject.
        ParcelWriter.finishObject(out, start);
    }
}
