/*
 * Stand-in for SquiDB's com.yahoo.squidb.data.AbstractModel, which no registry serves: only the
 * members the app's models use. A model keeps its column values in a ContentValues over the
 * defaults its subclass declares, and travels in a Parcel as those values.
 */
package com.yahoo.squidb.data;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class AbstractModel implements Parcelable, Cloneable {

    /**
     * All column values share this one map, unlike SquiDB's AbstractModel, which keeps values read
     * from the database apart from setValues changed since.
     */
    protected ContentValues values = new ContentValues();

    /** Column defaults of a new model, keyed by column name. */
    public abstract ContentValues getDefaultValues();

    @Override
    public AbstractModel clone() {
        try {
            AbstractModel copy = (AbstractModel) super.clone();
            copy.values = new ContentValues(values);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(values, flags);
    }

    /** Rebuilds models of one class from a Parcel. */
    public static class ModelCreator<TYPE extends AbstractModel> implements Parcelable.Creator<TYPE> {

        private final Class<TYPE> cls;

        public ModelCreator(Class<TYPE> cls) {
            this.cls = cls;
        }

        @Override
        public TYPE createFromParcel(Parcel source) {
            try {
                TYPE model = cls.newInstance();
                model.values = source.readParcelable(ContentValues.class.getClassLoader());
                return model;
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public TYPE[] newArray(int size) {
            return (TYPE[]) java.lang.reflect.Array.newInstance(cls, size);
        }
    }
}
