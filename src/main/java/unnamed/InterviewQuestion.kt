package unnamed

import org.json.JSONObject

/**
 * A question of the driver interview (a survey the driver passes in the app) with its possible
 * answers; [type] 2 lets the driver pick several answers, any other type exactly one. The
 * driver's choice is kept on the answers ([InterviewAnswer.isChecked]).
 *
 * JSON form: {"id", "question", "type", "answers": [{"answer", "checked"}] or ["text", ...]}.
 */
class InterviewQuestion(
    val id: String,
    val question: String,
    val type: Int,
    val answers: List<InterviewAnswer>
) {

    class InterviewAnswer(val answer: String, var isChecked: Boolean = false)

    fun isMultiChoice(): Boolean = type == TYPE_MULTI_CHOICE

    /** Whether the driver picked at least one answer. */
    fun isAnswered(): Boolean = answers.any { it.isChecked }

    /**
     * Marks the answer at [index] as picked. For a single-choice question the other answers are
     * cleared; for a multiple-choice one the answer is toggled.
     */
    fun select(index: Int) {
        val target = answers.getOrNull(index) ?: return
        if (isMultiChoice()) {
            target.isChecked = !target.isChecked
        } else {
            answers.forEach { it.isChecked = it === target }
        }
    }

    companion object {
        const val TYPE_SINGLE_CHOICE = 1
        const val TYPE_MULTI_CHOICE = 2

        @JvmStatic
        fun fromJson(json: JSONObject): InterviewQuestion {
            val answers = ArrayList<InterviewAnswer>()
            json.optJSONArray("answers")?.let { array ->
                for (i in 0 until array.length()) {
                    val item = array.optJSONObject(i)
                    answers += if (item != null) {
                        InterviewAnswer(item.optString("answer"), item.optBoolean("checked", false))
                    } else {
                        InterviewAnswer(array.optString(i))
                    }
                }
            }
            return InterviewQuestion(json.optString("id"), json.optString("question"), json.optInt("type", TYPE_SINGLE_CHOICE), answers)
        }
    }
}
