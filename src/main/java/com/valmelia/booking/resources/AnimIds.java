/*
 * Constants that give the app's animation resource ids fixed field names; enterAnim and
 * finish_enter hold the same id, as do exitAnim and finish_exit.
 */
package com.valmelia.booking.resources;

import com.valmelia.booking.R;

/**
 * Animation resource ids.
 */
@SuppressWarnings("unused")
public final class AnimIds {
    public static final int animEnter = R.anim.anim_enter;
    public static final int animExit = R.anim.anim_exit;
    public static final int enterAnim = R.anim.finish_enter;
    public static final int exitAnim = R.anim.finish_exit;
    public static final int finish_enter = R.anim.finish_enter;
    public static final int finish_exit = R.anim.finish_exit;
}
