/*
 * Shows a list of interview answers in a RecyclerView, one row per answer, with either a checkbox
 * or a radio button showing each answer's checked state. Binding only reads the answers. A row
 * click is passed unchanged to the onClick callback, so the caller must update the answers and
 * rebind to change what is shown.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R

class AnswersAdapter(private val context: Context, val answers: List<InterviewQuestion.InterviewAnswer>, private val multiChoice: Boolean, val onClick: (View) -> Unit) :
    RecyclerView.Adapter<AnswersAdapter.AnswerViewHolder>() {
    override fun onBindViewHolder(holder: AnswerViewHolder, position: Int) {
        val b1 = answers[position]

        holder.questionText.text = b1.answer

        // Each bind sets the visibility of both controls, so whatever the layout's defaults are,
        // the row shows only the control for this adapter's mode.
        if (multiChoice) {
            holder.checkBox.visibility = View.VISIBLE
            holder.checkBox.isChecked = b1.isChecked

            holder.radioButton.visibility = View.GONE
        } else {
            holder.radioButton.visibility = View.VISIBLE
            holder.radioButton.isChecked = b1.isChecked

            holder.checkBox.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerViewHolder {
        return AnswerViewHolder(LayoutInflater.from(context).inflate(R.layout.cell_pass_interview, parent, false))
    }

    override fun getItemCount() = answers.size

    inner class AnswerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var questionText = itemView.findViewById<TextView>(R.id.view_tv_question)

        var checkBox = itemView.findViewById<CheckBox>(R.id.view_cb)

        var radioButton = itemView.findViewById<RadioButton>(R.id.view_rb)

        init {
            // The callback gets the clicked row view, not a position or an answer, so it must work
            // out which answer was tapped on its own.
            itemView.setOnClickListener { view -> onClick(view) }
        }
    }
}
