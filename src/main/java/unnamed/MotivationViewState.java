/*
 * Moxy view state that records each MotivationView call as a command and forwards it to every
 * attached view. Each method builds its command and registers it in viewCommands, then returns
 * early if no view is attached. Otherwise it calls the views directly and then tells the queue the
 * command was applied. The command classes replay the same call on views that attach later, and
 * their tags and strategies decide which commands stay queued.
 */
package unnamed;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

public class MotivationViewState extends MvpViewState<MotivationView> implements MotivationView {
    @Override
    public void setData(RatingState ratingData) {
        SetDataCommand command =
                new SetDataCommand(ratingData);
        // The command is queued before the view check, so it is kept even when no view is attached
        // yet and is replayed on attach.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (MotivationView v : views) {
            v.setData(ratingData);
        }

        // afterApply runs only when the views were actually called, letting the strategy adjust
        // the queue after delivery.
        viewCommands.afterApply(command);
    }

    public class SetDataCommand extends ViewCommand<MotivationView> {
        public final RatingState data;

        public SetDataCommand(RatingState ratingData) {
            // AddToEndSingleStrategy keeps only the latest SetDataCommand, so repeated setData
            // calls replay just the last rating state.
            super("set_data", AddToEndSingleStrategy.class);
            this.data =
                    ratingData;
        }

        @Override
        public void apply(MotivationView view) {
            view.setData(this.data);
        }
    }


    @Override
    public void hideMessageBox() {
        HideMessageBoxCommand command = new HideMessageBoxCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (MotivationView v : views) {
            v.hideMessageBox();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (MotivationView v : views) {
            v.showProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (MotivationView v : views) {
            v.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showMessageBox() {
        ShowMessageBoxCommand command = new ShowMessageBoxCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (MotivationView v : views) {
            v.showMessageBox();
        }

        viewCommands.afterApply(command);
    }

    public class ShowMessageBoxCommand extends ViewCommand<MotivationView> {
        public ShowMessageBoxCommand() {
            // Shares its tag with HideMessageBoxCommand, so only the latest show or hide of the
            // message box survives in the queue.
            super("NewMotivationView_message_box", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(MotivationView view) {
            view.showMessageBox();
        }
    }

    public class HideProgressCommand extends ViewCommand<MotivationView> {
        public HideProgressCommand() {
            // Shares its tag with ShowProgressCommand. Under the tag strategy a hide replaces a
            // queued show, so a newly attached view gets only the last progress state.
            super("GFMotivationView_progress", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(MotivationView view) {
            view.hideProgress();
        }
    }

    public class ShowProgressCommand extends ViewCommand<MotivationView> {

        public ShowProgressCommand() {
            super("GFMotivationView_progress", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(MotivationView view) {
            view.showProgress();
        }
    }


    public class HideMessageBoxCommand extends ViewCommand<MotivationView> {
        public HideMessageBoxCommand() {
            super("NewMotivationView_message_box", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(MotivationView view) {
            view.hideMessageBox();
        }
    }
}
