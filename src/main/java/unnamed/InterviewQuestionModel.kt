/*
 * Carries an interview question and its answer options across Android Parcels. Each class writes
 * its fields in a fixed order, and its Parcel constructor reads them back in that same order. The
 * question's answer list is written last and read back after the primary constructor has run.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class InterviewQuestionModel(
        val id: String,
        val question: String,
        val type: Int,
        var answers: MutableList<InterviewAnswerModel> = mutableListOf()
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<InterviewQuestionModel> {
        override fun createFromParcel(parcel: Parcel): InterviewQuestionModel {
            return InterviewQuestionModel(parcel)
        }

        override fun newArray(size: Int): Array<InterviewQuestionModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A null string read from the parcel becomes empty. The primary constructor receives only
     * three fields, so answers is replaced in the body.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt()
    ) {
        // The nested class's loader lets each element written by writeList be rebuilt through
        // InterviewAnswerModel's CREATOR.
        answers = parcel.readArrayList(InterviewAnswerModel::class.java.classLoader) as ArrayList<InterviewAnswerModel>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(question)
        parcel.writeInt(type)
        // This must stay the last write, because the Parcel constructor reads the list after id,
        // question and type.
        parcel.writeList(answers)
    }

    override fun describeContents(): Int {
        return 0
    }

    class InterviewAnswerModel(
            val answer: String,
            var is_checked: Boolean = false
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<InterviewAnswerModel> {
            override fun createFromParcel(parcel: Parcel): InterviewAnswerModel {
                return InterviewAnswerModel(parcel)
            }

            override fun newArray(size: Int): Array<InterviewAnswerModel?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The Boolean travels as one byte, written as 1 or 0. Any nonzero byte reads back as true.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString() ?: "",
                parcel.readByte() != 0.toByte()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(answer)
            parcel.writeByte(if (is_checked) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }
    }
}
