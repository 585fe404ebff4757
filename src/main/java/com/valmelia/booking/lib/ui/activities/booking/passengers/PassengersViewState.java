package com.valmelia.booking.lib.ui.activities.booking.passengers;

// Records each view command and forwards it to the attached views
public class PassengersViewState extends d.a.a.l.a<PassengersView> implements PassengersView {

	@Override
    public void complete(int count) {
        // The command is recorded before the view check, and it is forwarded only when at least
        // one view is attached.
        CompleteCommand completeCommand = new CompleteCommand(count);
        mViewCommands.b(completeCommand);
        if (mViews == null || mViews.isEmpty()) return;
        for (PassengersView v : mViews) {
		    v.complete(count);
		}
        mViewCommands.a(completeCommand);
    }	

	public class CompleteCommand extends d.a.a.l.b_2<PassengersView> {
        public final int count;

        CompleteCommand(int count) {
            super("complete", d.a.a.l.d.b_2.class);
            this.count = count;
        }

        @Override
        public void apply(PassengersView mvpView) {
            mvpView.complete(count);
        }
    }	
}
