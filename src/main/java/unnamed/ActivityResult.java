package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Неизменяемый объект с кодом результата и Intent, полученными от активности.
 */
@SuppressLint("BanParcelableUsage")
public final class ActivityResult implements Parcelable {

    public final int resultCode;
    public final Intent data;

    /**
     * data may be null, and parceling keeps that distinction.
     */
    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public String toString() {
        // The code is shown through resultCodeToString, so RESULT_OK and RESULT_CANCELED print by
        // name.
        return "ActivityResult{"
                + "resultCode=" + resultCodeToString(resultCode)
                + ", data=" + data
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Возвращает Intent, принятый от вызываемого действия.
     */
    public Intent getData() {
        return data;
    }

    /**
     * Возвращает целочисленный код, возвращаемый из выполняемого действия. Это может быть одно из
     * предопределенных Activity.RESULT_OK или Activity.RESULT_CANCELED или любой другой код.
     */
    public int getResultCode() {
        return resultCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        // A presence flag comes before the Intent so the reader knows whether one follows. 0 means
        // null.
        dest.writeInt(this.data == null ? 0 : 1);
        if (this.data != null) {
            data.writeToParcel(dest, flags);
        }
    }

    public ActivityResult(Parcel in) {
        // Fields are read in the same order they are written: code, flag, then the Intent only if
        // the flag is not 0.
        this.resultCode = in.readInt();
        this.data = in.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(in);
    }

    public static final Parcelable.Creator<ActivityResult> CREATOR
            = new Parcelable.Creator<ActivityResult>() {
        @Override
        public ActivityResult createFromParcel(Parcel source) {
            return new ActivityResult(source);
        }

        @Override
        public ActivityResult[] newArray(int size) {
            return new ActivityResult[size];
        }
    };

    /**
     * Преобразует код результата активности в читабельную строку: RESULT_OK, RESULT_CANCELED или
     * число для любого другого кода.
     *
     * @param resultCode Числовой код результата от действия.
     * @return Имя стандартного кода или его числовое представление.
     */
    public static String resultCodeToString(int resultCode) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                return "RESULT_OK";

            case Activity.RESULT_CANCELED:
                return "RESULT_CANCELED";

            default:
                // Any other code, such as 1, prints as its decimal number.
                return "" + resultCode;
        }
    }
}
