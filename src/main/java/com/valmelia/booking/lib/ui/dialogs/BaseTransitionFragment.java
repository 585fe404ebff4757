/*
 * A fragment base that closes itself when a click stream emits, and that loads fixed enter and
 * exit animations from resources. createTransformer first applies the shared click transformer and
 * then the close transformer, so every click that gets through removes the fragment. closeFragment
 * removes the fragment synchronously and then pops the back-stack entry named after the concrete
 * class.
 */
package com.valmelia.booking.lib.ui.dialogs;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentManager;

import com.valmelia.booking.resources.AttrIds;
import com.valmelia.booking.activity.BaseMvpFragment;
import com.valmelia.booking.lib.utils.errors.RxTransformers;

import rx.Observable;
import rx.functions.Action1;

public class BaseTransitionFragment extends BaseMvpFragment {

    /**
     * Subclasses compose their click streams with this; the raw Observable types drop the Void
     * generics inside the chain.
     */
    protected Observable.Transformer<Void, Void> createTransformer() {
        return observable -> applyDefaultTransform(observable);
    }

    private Observable applyDefaultTransform(Observable observable) {
        return observable.compose(RxTransformers.clickTransformer()).compose(createCloseTransformer());
    }

    protected Observable.Transformer<Void, Void> createCloseTransformer() {
        return observable -> applyCloseTrigger(observable);
    }

    private Observable applyCloseTrigger(Observable observable) {
        return observable.doOnNext((Action1<Void>) aVoid -> onCloseRequested(aVoid));
    }

    private void onCloseRequested(Void aVoid) {
        closeFragment();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The transit and nextAnim values are ignored, so every transition uses the same pair of
        // animations.
        int res = enter ? AttrIds.enterAnimation : AttrIds.exitAnimation;
        return AnimationUtils.loadAnimation(getActivity(), res);
    }

    public void closeFragment() {
        FragmentManager manager = getFragmentManager();
        // commitNow removes the fragment before the pop below runs, so the two steps never
        // interleave.
        manager
                .beginTransaction()
                .remove(this)
                .commitNow();
        // POP_BACK_STACK_INCLUSIVE: the entry with this name is popped as well
        manager.popBackStack(getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
