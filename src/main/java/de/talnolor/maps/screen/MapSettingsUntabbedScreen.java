/*
 * Builds a single scrolling-free vertical list of map settings pages, taken from every enabled
 * MapSettingsGroup in list order. Each page gets the shared settings provider and is wrapped in a
 * PageContainer, which adds a title view and places the page fragment into itself through the
 * child fragment manager. Title, back button and parent screen are set once the screen is ready;
 * on tablets the current screen becomes the parent when there is one.
 */
package de.talnolor.maps.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.base.app.ScreenNavigation;
import core.base.maps.settings.MapSettingsGroup;
import core.base.maps.settings.MapSettingsProvider;
import core.base.maps.view.MapSettingsPage;
import core.base.screen.Screen;
import core.base.utils.MainThreadRunner;
import core.base.utils.ViewIdGenerator;

import de.talnolor.common.R;
import de.talnolor.tracking.Webbug;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class MapSettingsUntabbedScreen extends Screen {

    public final List<MapSettingsGroup> settingsGroups;
    public final MapSettingsProvider settingsProvider;

    public LinearLayout contentLayout;

    public MapSettingsUntabbedScreen(Screen parent,
                                     @NonNull List<? extends MapSettingsGroup> settingsGroups,
                                     MapSettingsProvider settingsProvider) {
        // Keeps an unmodifiable view of the caller's list, not a copy.
        this.settingsGroups = java.util.Collections.unmodifiableList(settingsGroups);
        this.settingsProvider = settingsProvider;

        runWhenReady(() -> {
            setTitle(requireContext().getString(R.string.haf_action_settings));
            showBackButton();

            ScreenNavigation mapScreenService = getNavigation();
            setParentScreen(MainThreadRunner.isTablet && mapScreenService.getCurrentScreen(true) != null
                    ? mapScreenService.getCurrentScreen(true) : parent);
        });
    }

    @Override
    public void onShow() {
        super.onShow();
        Webbug.trackScreen(getActivity(), "mobilitymap-options-main");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        LinkedList<MapSettingsPage> pages = new LinkedList<>();
        // Pages from disabled groups are left out; each kept page gets the provider before being
        // added.
        for (MapSettingsGroup group : settingsGroups) {
            if (group.isEnabled()) {
                for (MapSettingsPage page : group.getPages()) {
                    page.setSettingsProvider(settingsProvider);
                    pages.add(page);
                }
            }
        }
        // The comparator returns 0 for every pair, and Collections.sort is stable, so pages keep
        // group order and then page order. A null page makes the comparator throw a
        // NullPointerException.
        Collections.sort(pages, new PageComparator());

        for (MapSettingsPage page : pages) {
            contentLayout.addView(new PageContainer(getContext(), page, getChildFragmentManager()));
        }

        return contentLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared so the destroyed view hierarchy is not kept alive.
        contentLayout = null;
    }

    @Override
    public boolean showsToolbar() {
        return true;
    }

    public static class PageContainer extends LinearLayout {

        public PageContainer(Context context, MapSettingsPage page, FragmentManager fragmentManager) {
            super(context);

            setOrientation(LinearLayout.VERTICAL);

            // Inflated with attachToRoot false so the layout params come from this container; it
            // is then added above the fragment.
            TextView title = (TextView) LayoutInflater.from(getContext()).inflate(de.talnolor.android.R.layout.haf_view_map_settings_title, this, false);
            title.setText(page.getPageTitle());
            addView(title);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // A fresh id is needed before the transaction, because replace targets this
            // container's id.
            setId(ViewIdGenerator.generateId());
            transaction.replace(getId(), page, "");
            // Commits even if state has already been saved, so construction does not fail in that
            // case.
            transaction.commitAllowingStateLoss();
        }
    }

    public static class PageComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            MapSettingsPage p1 = (MapSettingsPage) o1;
            MapSettingsPage p2 = (MapSettingsPage) o2;
            if (p1 == null) {
                throw null;
            }
            if (p2 == null) {
                throw null;
            }
            return 0;
        }
    }

}
