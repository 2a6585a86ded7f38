/*
 * Runnable that gives a floor chooser's controller the height left for floors and then makes it
 * update.
 */
package app.core;

import de.talnolor.maps.floorchooser.FloorChooserController;
import de.talnolor.maps.floorchooser.FloorChooserView;

public final class FloorChooserHeightUpdater
    implements Runnable
{
    public final int height;

    public final FloorChooserView chooser;

    @Override
    public final void run()
    {
        FloorChooserView chooser = this.chooser;

        FloorChooserController controller = chooser.controller;

        // Padding is subtracted first, so a height of 500 with top padding 10 and bottom padding
        // 20 leaves 470.
        int height = this.height - chooser.getPaddingBottom() - chooser.getPaddingTop();
        controller.availableHeight = height;

        controller.update();
    }

    public FloorChooserHeightUpdater(FloorChooserView chooser, int height)
    {
        this.chooser = chooser;
        this.height = height;
    }
}
