/*
 * Fills the page fields inherited from NavigatePageData for a walking section. These are the
 * provider's icon, a fixed heading, the target location's name as both title and destination, and
 * a duration line rendered from HTML. The remaining details are then passed to applyDetails.
 */
package app.core;

import android.content.Context;
import android.text.Html;

import androidx.annotation.NonNull;

import de.talnolor.spf.R;
import de.talnolor.utils.LocationResourceProvider;

public final class KidsWalkNavigationItem extends NavigatePageData {

    public KidsWalkNavigationItem(
            @NonNull Context context,
            @NonNull WalkSection walkSection,
            @NonNull LocationResourceProvider locationResourceProvider,
            @NonNull TextResources appDeps
    ) {
        icon = locationResourceProvider.getDrawable();
        heading = appDeps.resources.getText(R.string.haf_kids_navigate_walk_to);
        title = walkSection.getTarget().getLocation().getName();
        destinationName = walkSection.getTarget().getLocation().getName();
        // A duration of -1 is shown as 0, so the line never shows a negative value: -1 becomes 0,
        // while 12 stays 12.
        additionalInfo = Html.fromHtml(appDeps.resources.getString(
                R.string.haf_kids_navigate_additional_duration,
                Integer.valueOf(walkSection.getDuration() == -1 ? 0 : walkSection.getDuration())
        ));
        applyDetails(context, walkSection, appDeps.resources.getText(R.string.haf_kids_navigate_walk_details));
    }

}
