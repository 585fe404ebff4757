/*
 * Wraps ItemTouchHelper as an Observable of drag events. Each subscription creates its own helper
 * and attaches it to the list. The helper's callback asks DragCallback about each row and turns
 * onMove and clearView into DragMove and DragDrop. Unsubscribing detaches the helper.
 */
package com.valmelia.booking.lib.utils.errors;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import rx.Observable;

/**
 * Rx events of dragging the rows of a RecyclerView up and down: one DragMove for each step past a
 * neighbouring row, and one DragDrop when the row is let go.
 */
public final class DragEvents {

    private DragEvents() {
    }

    /**
     * Tells which rows may be picked up.
     */
    public interface DragCallback {
        boolean canDrag(RecyclerView.ViewHolder holder);
    }

    /**
     * A common base type lets both kinds of event share one stream; subscribers tell them apart by
     * class.
     */
    public abstract static class DragEvent {
    }

    public static final class DragMove extends DragEvent {
        private final RecyclerView.ViewHolder from;
        private final RecyclerView.ViewHolder to;

        /**
         * Package-private, so events are created only by this class.
         */
        DragMove(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
            this.from = from;
            this.to = to;
        }

        public RecyclerView.ViewHolder from() {
            return from;
        }

        public RecyclerView.ViewHolder to() {
            return to;
        }
    }

    public static final class DragDrop extends DragEvent {
        private final RecyclerView.ViewHolder holder;

        DragDrop(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        public RecyclerView.ViewHolder holder() {
            return holder;
        }
    }

    /**
     * Rows are picked up by a long press. The touch helper stays attached to the list while
     * subscribed.
     */
    public static Observable<DragEvent> attach(RecyclerView recyclerView, DragCallback callback) {
        return Observable.create(subscriber -> {
            ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                @Override
                public int getMovementFlags(RecyclerView view, RecyclerView.ViewHolder holder) {
                    // A result of 0 means the row cannot be picked up. Allowed rows move up or
                    // down only, and their swipe flags are 0, so they cannot be swiped.
                    return callback.canDrag(holder) ? makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) : 0;
                }

                @Override
                public boolean onMove(RecyclerView view, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                    // After unsubscription, events are dropped instead of going to a finished
                    // subscriber.
                    if (!subscriber.isUnsubscribed()) {
                        // One move is sent each time the dragged row passes a neighbour. Returning
                        // true tells the helper the move happened, yet nothing here reorders the
                        // adapter, so a subscriber has to move the items itself.
                        subscriber.onNext(new DragMove(from, to));
                    }
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                }

                @Override
                public void clearView(RecyclerView view, RecyclerView.ViewHolder holder) {
                    // clearView runs whenever the interaction ends, including a drag with no move,
                    // so a DragDrop can arrive with no DragMove before it.
                    super.clearView(view, holder);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(new DragDrop(holder));
                    }
                }
            });
            helper.attachToRecyclerView(recyclerView);
            // Attaching null removes the helper's touch handling and decorations from the list.
            subscriber.add(rx.subscriptions.Subscriptions.create(() -> helper.attachToRecyclerView(null)));
        });
    }
}
