/*
 * Writes and reads a RemoteMessage to and from a Parcel in SafeParcel form. Only the extras bundle
 * of the message's intent is stored, as field 2.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.firebase.messaging.RemoteMessage;

public class RemoteMessageCreator implements Parcelable.Creator<RemoteMessage> {
    /**
     * The flags argument i is not used. finishObjectHeader completes the header opened by
     * beginObjectHeader, using the start position returned for it.
     */
    public static void write(RemoteMessage message, Parcel parcel, int i) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBundle(parcel, 2, message.toIntent().getExtras(), false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public RemoteMessage createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Bundle bundle = null;
        // Reads fields up to the end position taken from the header. Field 2 becomes the bundle
        // and other fields are skipped. A repeated field 2 keeps the last value, and a missing one
        // leaves the bundle null.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                bundle = SafeParcelReader.createBundle(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new RemoteMessage(bundle);
    }

    @Override
    public RemoteMessage[] newArray(int i) {
        return new RemoteMessage[i];
    }
}
