/*
 * Gives activities an abstract base that adds nothing to BaseActivity.
 */
package com.valmelia.booking.activity

abstract class ViewCacheBase : BaseActivity()
