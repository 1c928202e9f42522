/*
 * Reads and writes AutocompleteFilter in the SafeParcel format. The static writer emits three
 * tagged fields inside one object header: 1 for a boolean, 2 for an integer list, and 1000 for an
 * int. The reader walks the tagged fields until the recorded end, then passes the values to the
 * AutocompleteFilter constructor. createFromParcel and newArray delegate to the two a overloads.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class f_2 implements Parcelable.Creator {
    public f_2() {
    }

    static void a(AutocompleteFilter filter, Parcel parcel, int flags) {
        // beginObjectHeader reserves a length slot; finishObjectHeader fills it in from start, so
        // these two calls must bracket all the field writes.
        int start = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(parcel);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeBoolean(parcel, 1, filter.a());
        // Field id 1000 is written after id 1. The reader matches by id rather than by position,
        // so this order does not matter when reading.
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 1000, filter.a);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeIntegerList(parcel, 2, filter.c, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    public AutocompleteFilter a(Parcel parcel) {
        // These defaults stand whenever a field is absent: false, 0 and a null list.
        boolean boolValue = false;
        ArrayList<Integer> integerList = null;
        int end = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.validateObjectHeader(parcel);
        int intValue = 0;
        // Fields can arrive in any order and may repeat; a repeated id simply overwrites the
        // earlier value.
        while(parcel.dataPosition() < end) {
            int header = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readHeader(parcel);
            switch(com.google.android.gms.common.internal.safeparcel.SafeParcelReader.getFieldId(header)) {
                case 1: {
                    boolValue = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readBoolean(parcel, header);
                    break;
                }
                case 1000: {
                    intValue = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 2: {
                    integerList = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createIntegerList(parcel, header);
                    break;
                }
                default: {
                    // Unknown ids are skipped by their encoded size, so data written with extra
                    // fields still parses.
                    com.google.android.gms.common.internal.safeparcel.SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
            }
        }

        // Landing anywhere other than exactly at end means a field's size ran past the header, and
        // this is reported as a parse failure instead of returning partial data.
        if(parcel.dataPosition() != end) {
            throw new com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }

        return new AutocompleteFilter(intValue, boolValue, integerList);
    }

    public AutocompleteFilter[] a(int size) {
        // The array elements start out null, as Parcelable.Creator expects.
        return new AutocompleteFilter[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.a(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return this.a(size);
    }
}
