package com.valmelia.booking.lib.utils.view

import android.view.View
import android.widget.EditText
import com.valmelia.booking.activity.ViewCacheBase
import com.valmelia.booking.lib.ui.view.EchoToolbar

/**
 * Стандартный хелпер для скрытия/отображения View.
 *
 * @param isVisible состояние отображения. True - видим, False - невидим. [View]
 */
internal fun View.setVisible(isVisible: Boolean) {
    // Hidden views use GONE rather than INVISIBLE, so they also give up their layout space.
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

/**
 * Удаляет фон с View
 */
internal fun View.removeBackground() = setBackgroundResource(0)

/**
 * Расширение для быстрого добавления Toolbar (ActionBar)
 *
 * @param echoToolbar Toolbar. [EchoToolbar]
 * @param titleRes ресурс с заголовком.
 */
internal fun ViewCacheBase.setUpToolbar(echoToolbar: EchoToolbar, titleRes: Int) {
    // This comes first, so that the supportActionBar calls below act on this toolbar. The title is
    // set on the EchoToolbar itself.
    setSupportActionBar(echoToolbar.toolbar)
    supportActionBar?.setTitle(null)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    echoToolbar.setTitle(getString(titleRes))
}

/**
 * Устанавливает в конец строки фокус ввода
 */
fun EditText.placeCursorAtEnd() {
    // Uses the current text length, so the cursor lands after the last character. Empty text puts
    // it at 0.
    setSelection(text.length)
}
