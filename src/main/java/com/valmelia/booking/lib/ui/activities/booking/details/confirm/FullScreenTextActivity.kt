/*
 * Shows a title and a body text, both passed as intent extras, on a full-screen page whose toolbar
 * has an up arrow. createIntent fills the extras under the keys that onCreate and setupToolbar
 * read back.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.valmelia.booking.lib.ui.view.EchoToolbar
import com.valmelia.booking.resources.ResourceIds
import com.valmelia.booking.resources.ViewResourceIds
import com.valmelia.booking.activity.ViewCacheBase

class FullScreenTextActivity : ViewCacheBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ViewResourceIds.activity_full_screen_text)

        setupToolbar()

        val tvBody = findViewById<TextView>(ResourceIds.textBody)
        tvBody.text = intent.getStringExtra(EXTRA_BODY)
    }

    /**
     * The action bar's own title is hidden, and the EchoToolbar gets its title from EXTRA_TITLE
     * instead.
     */
    private fun setupToolbar() {
        setSupportActionBar(findViewById<EchoToolbar>(ResourceIds.echo_toolbar).toolbar)

        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<EchoToolbar>(ResourceIds.echo_toolbar).setTitle(intent.getStringExtra(EXTRA_TITLE))

    }

    companion object {

        /**
         * The keys are private, so callers outside this class fill the extras through
         * createIntent.
         */
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_BODY = "extra_body"

        @JvmStatic
        fun createIntent(context: Context, title: String, bodyText: String): Intent {
            return Intent(context, FullScreenTextActivity::class.java)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_BODY, bodyText)
        }
    }
}
