/*
 * Builds a single-choice list of text variants under a title, showing a flag beside the chosen
 * variant and reporting each choice as its index and text. addVariants rebuilds the rows after the
 * container's first child. Each row click clears every flag, sets its own and records the index.
 * That index is the only selection state kept, and it goes through a parcel so the flag can be
 * shown again after the view is recreated.
 */
package com.valmelia.booking.lib.ui.view

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.forEach
import com.valmelia.booking.R

class ToggleListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the zero-based variant index and its text on every row click, including a click on
     * the row that is already chosen.
     */
    var onSelectListener: ((Int, String) -> Unit)? = null

    /**
     * A value of -1 means nothing is chosen; otherwise it is a variant index, and that variant
     * sits one child further along in the container.
     */
    private var selectedIndex = -1

    private var titleText: String = ""

    /**
     * The getter returns the stored copy, not the label's current text.
     */
    var title: String
        get() = titleText
        set(value) {
            findViewById<TextView>(R.id.list_title).text = value
            titleText = value
        }

    init {
        inflate(context, R.layout.view_toggle_list, this)

        // Makes the framework call the save and restore overrides below; the view also needs an id
        // for its state to be kept.
        isSaveEnabled = true
    }

    /**
     * Child 0 of the container is kept and every later child is removed, so each call replaces the
     * previous variants. selectedIndex is not reset here.
     */
    fun addVariants(variants: List<String>) = with(this) {
        if (findViewById<LinearLayout>(R.id.list_container).childCount > 1) {
            val rangeEnd = findViewById<LinearLayout>(R.id.list_container).childCount
            // Remove from the end so that each removal leaves the remaining indices in place
            for (i in rangeEnd - 1 downTo 1) {
                findViewById<LinearLayout>(R.id.list_container).removeViewAt(i)
            }
        }

        variants.forEachIndexed { index, variant ->
            val item = VariantItemView(context).also {
                // Clears every row's flag, with the safe cast skipping children that are not rows,
                // then flags this row and reports it. The index is the variant's position: for
                // example, the third variant gives 2 and lives at child 3.
                it.onSelectListener = {
                    findViewById<LinearLayout>(R.id.list_container).forEach {
                        (it as? VariantItemView)?.setSelect(false)
                    }
                    it.setSelect(true)
                    selectedIndex = index
                    onSelectListener?.invoke(index, variant)
                }
            }.setVariant(variant)
            findViewById<LinearLayout>(R.id.list_container).addView(item)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is SavedState) {
            return
        }

        super.onRestoreInstanceState(state.superState)
        selectedIndex = state.selectedIndex
        // Only the flag is restored; the listener is not called. For example, a saved index of 2
        // flags child 3. If no rows have been added yet the check fails, and only the index is
        // kept.
        if (findViewById<LinearLayout>(R.id.list_container).childCount >= selectedIndex + 1 && selectedIndex != -1) {
            (findViewById<LinearLayout>(R.id.list_container).getChildAt(selectedIndex + 1) as? VariantItemView)?.setSelect(true)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        return SavedState(super.onSaveInstanceState()).also {
            it.selectedIndex = selectedIndex
        }
    }

    private class SavedState : View.BaseSavedState {

        var selectedIndex = -1

        constructor(parcelable: Parcelable?) : super(parcelable)

        private constructor(parcel: Parcel) : super(parcel) {
            selectedIndex = parcel.readInt()
        }

        /**
         * Writes the index after the parent's data; the parcel constructor reads it back in the
         * same order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(selectedIndex)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel): SavedState {
                    return SavedState(parcel)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    class VariantItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : LinearLayout(context, attrs, defStyleAttr) {

        var onSelectListener: (() -> Unit)? = null
        private var selected: Boolean = false

        init {
            inflate(context, R.layout.item_toggle_list, this)

            setOnClickListener {
                onSelectListener?.invoke()
            }
        }

        fun setVariant(variant: String) = with(this) {
            findViewById<TextView>(R.id.text_item).text = variant
            this
        }

        /**
         * INVISIBLE keeps the flag's space, so rows keep their width as the selection moves.
         */
        fun setSelect(isSelected: Boolean) {
            findViewById<ImageView>(R.id.selected_flag).apply {
                visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
                selected = isSelected
            }
        }
    }
}
