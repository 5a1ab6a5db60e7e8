/*
 * Lets the user pick an address by typing a street and a house number, with a button to switch to
 * a map. Edits in the two fields go to the presenter, and the presenter drives the screen back
 * through the view methods here: the place list, field texts, progress and list visibility, and
 * the message box. Two flags stop text set by the presenter from being echoed back to it as user
 * input. The map screen's result is passed to the presenter. addPlace sets this screen's result
 * and closes it, and PlaceResultContract lets callers open the screen and read the chosen Place.
 */
package ru.seltetia.android.pult.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.FindAddressManuallyPresenter
import ru.seltetia.android.pult.ui.view.MMessageBox
import unnamed.AnalyticsLogger
import unnamed.BaseActivity
import unnamed.ErrorReporter
import unnamed.FindAddressManuallyBinding
import unnamed.FindAddressManuallyView
import unnamed.PlaceItem
import unnamed.Logger
import unnamed.Place
import unnamed.PlaceAdapter
import unnamed.ResultContract
import unnamed.TextWatcherAdapter

class FindAddressManuallyActivity : BaseActivity(), FindAddressManuallyView {
    @InjectPresenter
    lateinit var presenter: FindAddressManuallyPresenter

    /**
     * Registered in a property initializer because the Activity Result API requires registration
     * before the activity reaches STARTED.
     */
    private val placeResultLauncher = registerForActivityResult(FindAddressOnMapActivity.FindAddressOnMapContract()) { result ->
        presenter.onMapResult(result)
    }

    /**
     * Null until onCreate, so showPlaces uses safe calls.
     */
    private var adapter: PlaceAdapter? = null
    private lateinit var binding: FindAddressManuallyBinding


    // SetText при программной смене адреса тестом вызывает ивент textChanged.
    // А для textChanged задется событие onStreetChanged/onHouseChanged.
    // Поэтому приходится добавить эти пометки.
    var streetSetProgrammatically = false
    /**
     * Each flag is cleared by the first onTextChanged after the matching setter, so only that one
     * event is skipped.
     */
    var houseSetProgrammatically = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = window.decorView
        // Lets the content lay out under the status bar, keeping the layout stable when system
        // bars change.
        view.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        binding = FindAddressManuallyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        AnalyticsLogger.trackActivityScreen(this, ANALYTICS_SCREEN)

        setSupportActionBar(binding.toolbar)
        // The default label is shown first, then replaced by EXTRA_TITLE only when that extra is
        // present and not empty.
        if (supportActionBar != null) {
            supportActionBar!!.setTitle(R.string.label_select_address)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            val title = intent.getStringExtra(EXTRA_TITLE)
            if (title != null && !title.isEmpty()) {
                supportActionBar!!.title = title
            }
        }

        // The adapter hands back the clicked row view, and onItemClick turns it into a position.
        adapter = PlaceAdapter(this) { v -> onItemClick(v) }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.viewEdStreet.addTextChangedListener(object : TextWatcherAdapter() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // The flag was set just before a programmatic setText, so this event came from the
                // presenter and is dropped.
                if (streetSetProgrammatically) {
                    streetSetProgrammatically = false
                    return
                }
                presenter.onStreetChanged(s.toString())
            }
        })
        binding.viewEdHouse.addTextChangedListener(object : TextWatcherAdapter() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                if (houseSetProgrammatically) {
                    houseSetProgrammatically = false
                    return
                }
                presenter.onHouseChanged(s.toString())
            }
        })
        binding.mapButton.setOnClickListener { presenter.openMap() }
        binding.clearButton.setOnClickListener { presenter.onClearClick() }
        binding.messageBox.setOnRetryListener { presenter.onRetryClick() }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.pick_place, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Any item other than action_pick_place, such as the up arrow, closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_pick_place) {
            presenter.onPickPlaceClick()
        } else {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, for example after returning from the map screen, so the presenter
        // gets the intent more than once.
        presenter.onIntent(intent)
    }

    fun onItemClick(v: View) {
        // Returns -1 (NO_POSITION) for a view that is not bound to a row, and such clicks are
        // ignored.
        val position = binding.recyclerView.getChildAdapterPosition(v)
        if (position >= 0) {
            presenter.onPlaceClick(position)
        }
    }

    override fun showPlaces(objects: List<PlaceItem>) {
        // The whole list is replaced and redrawn, then scrolled to the top so new results start at
        // the first row.
        adapter?.setItems(objects)
        adapter?.notifyDataSetChanged()
        binding.recyclerView.scrollToPosition(0)
    }

    override fun setStreet(street: String) {
        // Set before setText because setText calls the text watcher synchronously.
        streetSetProgrammatically = true
        binding.viewEdStreet.setText(street)
    }

    override fun setHouse(house: String) {
        houseSetProgrammatically = true
        binding.viewEdHouse.setText(house)
    }

    override fun showKeyboard() {
        Logger.showKeyboard(binding.viewEdHouse)
    }

    override fun finishScreen() {
        Logger.showKeyboard(binding.viewEdStreet)
    }

    override fun showEmptyMessage() {
        binding.messageBox.show(MMessageBox.MessageBoxType.EMPTY);
    }

    override fun hideEmptyMessage() {
        binding.messageBox.hide()
    }

    override fun showNoNetwork() {
        ErrorReporter.showErrorText(this, getString(R.string.detect_street_before))
    }

    override fun showProgress() {
        binding.progressBar.visibility = View.VISIBLE;
    }

    override fun hideProgress() {
        binding.progressBar.visibility = View.GONE;
    }

    override fun showList() {
        binding.recyclerView.visibility = View.VISIBLE;
    }

    override fun hideList() {
        binding.recyclerView.visibility = View.GONE;
    }

    override fun showEmptyListMessage() {
        binding.messageBox.show(MMessageBox.MessageBoxType.CONNECTION_ERROR)
    }

    override fun showSelectedPlace(place: Place?) {
        // Opens the map with no title and the current place, and the result goes to
        // presenter.onMapResult.
        placeResultLauncher.launch(PlaceInput(null, place));
    }

    override fun addPlace(place: Place?) {
        // With no place, the screen closes as cancelled, and the caller's parseResult returns
        // null.
        if (place == null) {
            setResult(Activity.RESULT_CANCELED);
        } else {
            val intent = Intent()
            intent.putExtra(EXTRA_OBJECT, place)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    class PlaceInput(val title: String?, val address: Place?)

    /**
     * createIntent puts the caller's title and place into extras, and parseResult reads the place
     * back from this screen's result.
     */
    class PlaceResultContract : ResultContract<PlaceInput?, Place?>() {
        override fun createIntent(context: Context, input: PlaceInput?): Intent {
            val intent = Intent(context, FindAddressManuallyActivity::class.java);
            // A null input or null fields give an intent without extras, so the default title is
            // used.
            if (input?.title != null) {
                intent.putExtra(EXTRA_TITLE, input.title)
            }
            if (input?.address != null){
                intent.putExtra(EXTRA_OBJECT, input.address)
            }
            return intent
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Place? {
            // A cancelled result, any other non-OK code or a missing intent all produce null.
            return if (resultCode == Activity.RESULT_OK && intent != null) intent.getParcelableExtra<Place?>(
                EXTRA_OBJECT
            ) else null
        }
    }

    companion object {
        private const val ANALYTICS_SCREEN = "FindAddressManuallyActivity"

        /**
         * EXTRA_OBJECT carries both the place passed in and the place returned in addPlace.
         */
        const val EXTRA_TITLE = "EXTRA_TITLE"
        const val EXTRA_OBJECT = "EXTRA_OBJECT"
    }
}
