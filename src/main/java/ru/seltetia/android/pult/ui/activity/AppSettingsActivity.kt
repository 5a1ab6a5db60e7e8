/*
 * Shows the app's settings as a list: one row per SettingsEntry with its title and current value.
 * The model is built once in onCreate. A tap maps the row's adapter position back to its entry. A
 * switch is toggled in place; any other entry opens a SortDialog preselected on its current
 * option. After either change the whole list is rebound so every value text is current. Taps do
 * nothing while the model is disabled. At most one choice dialog is kept, and it is dismissed
 * before a new one opens and when the screen is destroyed.
 */
package ru.seltetia.android.pult.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R
import unnamed.AnalyticsLogger
import unnamed.BaseActivity
import unnamed.SettingsBinding
import unnamed.SettingsEntry
import unnamed.SettingsList
import unnamed.SettingsModel
import unnamed.SortDialog

/**
 * The app's own settings (menu item SETTINGS, SettingsList.defaultSettings): a row per setting
 * with its current value; a tap switches an on/off setting or offers the choices of the other.
 */
class AppSettingsActivity : BaseActivity(true) {

    private lateinit var binding: SettingsBinding
    private lateinit var model: SettingsModel
    private var choiceDialog: SortDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AnalyticsLogger.trackActivityScreen(this, "AppSettingsActivity")
        setSupportActionBar(binding.toolbarBinding.root)
        supportActionBar?.setTitle(R.string.label_app_settings)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The adapter reads entries straight from this model on every bind, so changes made
        // through an entry show up after a notifyDataSetChanged.
        model = SettingsList.defaultSettings()
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = EntriesAdapter()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        choiceDialog?.dismiss()
        super.onDestroy()
    }

    private fun onEntryClick(entry: SettingsEntry) {
        // A disabled model ignores taps, but its rows are still shown with their values.
        if (!model.enabled) return
        if (entry.isSwitch()) {
            entry.setChecked(!entry.isChecked())
            binding.recyclerView.adapter?.notifyDataSetChanged()
        } else {
            // A non-switch entry without options ignores the tap.
            val options = entry.options ?: return
            choiceDialog?.dismiss()
            choiceDialog = SortDialog.builder(this)
                    .title(entry.titleRes)
                    .items(options.map { getString(it.titleRes) })
                    .negativeButton(R.string.action_cancel)
                    .positiveButton(R.string.action_select) {
                        // A null selection index becomes -1, and getOrNull returns null for it or
                        // for any out-of-range index (for example 3 with three options), so
                        // nothing is selected.
                        options.getOrNull(choiceDialog?.selectedIndex() ?: -1)?.let {
                            entry.select(it)
                            binding.recyclerView.adapter?.notifyDataSetChanged()
                        }
                    }
                    .create()
            // indexOf returns -1 when the current selection is not among the options.
            choiceDialog?.select(options.indexOf(entry.selected()))
            choiceDialog?.show()
        }
    }

    /**
     * A switch shows the on or off string; any other entry shows its selected option's title, or
     * an empty string when nothing is selected.
     */
    private fun valueText(entry: SettingsEntry): String =
            if (entry.isSwitch()) getString(if (entry.isChecked()) R.string.settings_on else R.string.settings_off)
            else entry.selected()?.let { getString(it.titleRes) } ?: ""

    private inner class EntriesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_driver_profile_row, parent, false)
            view.setOnClickListener {
                // The position is read at click time, not at bind, so it stays right after
                // rebinds; an unknown position gives null and the click is ignored.
                model.getItems().getOrNull(binding.recyclerView.getChildAdapterPosition(it))?.let { entry -> onEntryClick(entry) }
            }
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Indexes directly, relying on getItemCount reporting the same list's size.
            val entry = model.getItems()[position]
            holder.itemView.findViewById<TextView>(R.id.view_cell_profile_tv_title).setText(entry.titleRes)
            holder.itemView.findViewById<TextView>(R.id.view_cell_profile_tv_value).text = valueText(entry)
        }

        override fun getItemCount(): Int = model.getItems().size
    }
}
