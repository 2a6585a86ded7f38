/*
 * Fragment base that can run inline or as a dialog. It keeps a list of menu actions that an
 * ActionMenuProvider adds to the host's menu while the view exists. Work is queued until the
 * fragment is attached and runs in onAttach. A TRM request is shown through the activity in
 * onCreate and hidden in onDestroy, and back presses can be routed to an optional BackHandler.
 * Arguments carry the parent view-model scope key and the TRM opt-out flag, and getShowsDialog
 * reports this class's own field rather than the base class's.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.AnyRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.view.MenuHost;
import androidx.core.view.MenuProvider;
import androidx.core.view.ViewKt;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.tooltip.TooltipBuilder;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.MemoryLeakFragmentCounter;

import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

public class TalnolorDialogFragment extends DialogFragment {
    public static final int FLAG_NONE = 0;
    /**
     * A Vector, so each single add, set and remove is synchronized; addMenuAction also locks it
     * around its find-then-write.
     */
    public final Vector<MenuAction> menuActions = new Vector<>();
    /**
     * Starts disabled; onResume enables it only when a backAction is set.
     */
    public final BackPressCallback backCallback = new BackPressCallback();
    public boolean defaultMenuActions = false;
    /**
     * The flag behind getShowsDialog and setShowsDialog; show sets it to true.
     */
    public boolean showsDialog = false;
    /**
     * Registered again on each onAttach and read by getPermissionsRequest.
     */
    public ActivityResultLauncher<String[]> permissionsLauncher;
    public String title;
    public boolean disableDialogFunctionality;
    /**
     * Work handed to runWhenAttached while detached, drained first in, first out at the end of
     * onAttach.
     */
    public final LinkedList<Runnable> pendingActions = new LinkedList<>();
    public TooltipBuilder tooltipBuilder;

    public TalnolorDialogFragment() {
        // Retained across configuration changes and counted by MemoryLeakFragmentCounter from
        // construction.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    public MenuAction addMenuAction(@NonNull MenuAction menuAction) {
        synchronized (this.menuActions) {
            // indexOf compares with equals, so an equal action replaces the old one in place and
            // keeps its menu position; a new one goes to the end.
            int indexOf = this.menuActions.indexOf(menuAction);
            if (indexOf >= 0) {
                this.menuActions.set(indexOf, menuAction);
            } else {
                this.menuActions.add(menuAction);
            }
        }
        // The menu is refreshed on the UI thread, whatever thread added the action.
        AppUtils.runOnUiThread(new MenuRefresher(this, 7));
        return menuAction;
    }

    public SimpleMenuAction addSimpleMenuAction(@AnyRes int id, @StringRes int titleResId, @DrawableRes int iconResId, int priority, @NonNull Runnable runnable) {
        SimpleMenuAction simpleMenuAction = new SimpleMenuAction(runnable, id);
        simpleMenuAction.setTitleResId(titleResId);
        simpleMenuAction.setIconResId(iconResId);
        simpleMenuAction.setPriority(priority);
        addMenuAction(simpleMenuAction);
        return simpleMenuAction;
    }

    public void bindToScope(@NonNull TalnolorDialogFragment talnolorDialogFragment) {
        // Creates an argument bundle if none exists, then records the given fragment's scope key,
        // which getParentViewModelScope returns and unbind removes.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        requireArguments().putString("TalnolorView.ARG_PARENT_VIEW_MODEL_SCOPE", ViewModelScopes.getScopeKey(talnolorDialogFragment));
    }

    public void disableDialogFunctionality() {
        this.disableDialogFunctionality = true;
    }

    /**
     * Uses the same lazy bundle creation; showTrm then skips this screen's TRM request. The flag
     * must be set before onCreate, where showTrm runs.
     */
    public void disableTrm() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        requireArguments().putBoolean("TalnolorView.ARG_DISABLE_TRM", true);
    }

    /**
     * Returns null when there are no arguments or no scope was bound.
     */
    public String getParentViewModelScope() {
        Bundle bundle;
        if (getArguments() == null) {
            bundle = null;
        } else {
            bundle = getArguments();
        }
        if (bundle != null) {
            return bundle.getString("TalnolorView.ARG_PARENT_VIEW_MODEL_SCOPE");
        }
        return null;
    }

    @NonNull
    public ActivityResultLauncher<String[]> getPermissionsRequest() {
        return this.permissionsLauncher;
    }

    @Nullable
    public TrmRequest getTrmItem() {
        // The default comes from createMenuConfig, which returns null, so a screen that does not
        // override it neither shows nor hides a TRM.
        return createMenuConfig();
    }

    /** The screen's TRM request; screens with banners override it. Also: its menu entry, a state to open with, and its back press. */
    @Nullable public TrmRequest createMenuConfig() { return null; }
    @Nullable public NavigationEntry getNavigationEntry() { return null; }
    public void applyScreenState(@NonNull ScreenStateSource stateSource) { }
    public boolean onBackPressed() { return false; }

    @Override
    public boolean getShowsDialog() {
        // Reports this class's own field, written by setShowsDialog and show, not DialogFragment's
        // state.
        return this.showsDialog;
    }

    /** Set when the screen's title stays as set in onCreate, whatever the screen shows later. */
    public boolean fixedTitle;

    public String getTitle() {
        return this.title;
    }

    @Nullable
    public TooltipBuilder getTooltipBuilder() {
        // The builder is created at most once per fragment, the first time the activity is a
        // TooltipHost with a window; until then, null is returned.
        Activity activity = getActivity();
        Window window = null;
        boolean isHost = activity instanceof TooltipHost;
        if (isHost) {
            window = activity.getWindow();
        }
        if (this.tooltipBuilder == null && isHost && window != null) {
            this.tooltipBuilder = ((TooltipHost) activity).createTooltipBuilder(window);
        }
        return this.tooltipBuilder;
    }

    public final void handleBackAction() {
        // Throws if the fragment is not attached, because requireActivity does.
        requireActivity().onBackPressed();
    }

    public boolean hasDefaultMenuActions() {
        return this.defaultMenuActions;
    }

    public boolean hasInternalBackStates() {
        return false;
    }

    public boolean hidesAppBarOnShow() {
        return false;
    }

    public final void attachBackHandler(@NonNull BackHandler backHandler) {
        // Applied only once the fragment has a host; see runWhenAttached.
        runWhenAttached(new TaskRunnable(4, this, backHandler));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.permissionsLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), (ActivityResultCallback) new CallbackAdapter2(this, 6));
        // The dialog back handler is added only when showsDialog is already true at attach time,
        // and it is tied to this fragment's lifecycle.
        if (this.showsDialog) {
            requireActivity().getOnBackPressedDispatcher().addCallback(this, new BackPressAdapter(this));
        }
        // Drains pending work in the order it was queued; from here on getHost is set, so
        // runWhenAttached runs new work directly.
        while (true) {
            Runnable runnable = this.pendingActions.poll();
            if (runnable != null) {
                runnable.run();
            } else {
                return;
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Posted to the main looper, so the follow-up runs after the current configuration
        // callback has returned.
        new Handler(Looper.getMainLooper()).post(new DeferredActionRunner(this, 6));
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // disableDialogFunctionality must be called before onCreate for the base class to be told
        // not to show as a dialog; the own showsDialog field is left unchanged.
        boolean disabled = this.disableDialogFunctionality;
        if (disabled) {
            super.setShowsDialog(!disabled);
        }
        showTrm();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentActivity activity = getActivity();
        // With no activity or no TRM request, nothing is posted; otherwise the hidden state is
        // sent on the UI thread.
        if (activity != null) {
            TrmRequest trmItem = getTrmItem();
            if (trmItem != null) {
                AppUtils.runOnUiThread(new TaskRunner<>(6, activity, new TrmStateEvent(TrmStates.hiddenState)));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TooltipBuilder builder = getTooltipBuilder();
        // Cleanup runs only when a tooltip is showing; queued tooltips are dropped with it, so
        // none appears after the pause.
        if (builder != null && builder.currentTooltip != null) {
            builder.dismiss();
            builder.pendingTooltips.clear();
        }
        this.backCallback.setEnabled(false);
    }

    public void onPermissionsResult(@NonNull Map<String, Boolean> map) {
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        boolean enabled = false;
        if (view != null) {
            // Runs LayoutCallback once the view has been laid out, or at once if it already has
            // been.
            ViewKt.doOnLayout(view, new LayoutCallback(this, 0));
        }
        BackPressCallback callback = this.backCallback;
        // Re-enabled only when a handler is set and the fragment reports itself resumed.
        if (callback.backAction != null && isResumed()) {
            enabled = true;
        }
        callback.setEnabled(enabled);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        MenuHost activity = getActivity();
        if (activity != null) {
            // Bound to the view lifecycle, so the provider is removed when the view is destroyed
            // and added again with the next view.
            activity.addMenuProvider(new ActionMenuProvider(), getViewLifecycleOwner());
        }
    }

    public final void runWhenAttached(@NonNull Runnable runnable) {
        // No host means the fragment is not attached, so the runnable is queued for onAttach.
        // Otherwise it runs at once on the caller's thread. (The host, not the context: a map
        // framework screen has its host's context before it is attached.)
        if (getHost() == null) {
            this.pendingActions.add(runnable);
        } else {
            runnable.run();
        }
    }

    public final void showTrm() {
        // Skipped when the opt-out flag set by disableTrm is true, and when there is no activity
        // or no request.
        if (getArguments() == null || !getArguments().getBoolean("TalnolorView.ARG_DISABLE_TRM", false)) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                TrmRequest trmItem = getTrmItem();
                if (trmItem != null) {
                    AppUtils.runOnUiThread(new DeferredAction2(6, activity, trmItem));
                }
            }
        }
    }

    public <T extends ViewModel> T provideGlobalScopedAndroidViewModel(@NonNull Class<T> cls, String scope) {
        // The store owner is chosen from the activity, this fragment and scope; the factory uses
        // the Application, so AndroidViewModel classes can be created.
        return new ViewModelProvider(ViewModelScopes.getStoreOwner(requireActivity(), this, scope), new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())).get(cls);
    }

    public void removeMenuAction(MenuAction menuAction) {
        // Null is ignored; removeElement drops only the first equal action, then the menu is
        // refreshed on the UI thread.
        if (menuAction != null) {
            this.menuActions.removeElement(menuAction);
            AppUtils.runOnUiThread(new MenuRefresher(this, 7));
        }
    }

    @Override
    public void setShowsDialog(boolean showsDialog) {
        // Unlike DialogFragment, this only records the flag; in this class the base class is
        // updated only from onCreate.
        this.showsDialog = showsDialog;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean supportsBottomNavigation() {
        return true;
    }

    public boolean supportsNavigationBanner() {
        return true;
    }

    public boolean supportsNavigationDrawer() {
        return true;
    }

    @Override
    public int show(FragmentTransaction fragmentTransaction, String tag) {
        this.showsDialog = true;
        // Added without a back stack entry, and committed allowing state loss, so showing after
        // onSaveInstanceState does not throw.
        fragmentTransaction.disallowAddToBackStack();
        fragmentTransaction.add(this, tag);
        return fragmentTransaction.commitAllowingStateLoss();
    }

    public void unbind() {
        Bundle bundle;
        if (getArguments() == null) {
            bundle = null;
        } else {
            bundle = getArguments();
        }
        if (bundle != null) {
            bundle.remove("TalnolorView.ARG_PARENT_VIEW_MODEL_SCOPE");
        }
    }

    public SimpleMenuAction addSimpleMenuAction(@StringRes int titleResId, @DrawableRes int iconResId, int priority, @NonNull Runnable runnable) {
        // The title resource doubles as the action id.
        return addSimpleMenuAction(titleResId, titleResId, iconResId, priority, runnable);
    }

    public void setTitle(@StringRes int titleResId) {
        // Deferred through runWhenAttached until the fragment has a host.
        runWhenAttached(new TitleUpdater(this, titleResId));
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        show(fragmentManager.beginTransaction(), tag);
    }

    public SimpleMenuAction addSimpleMenuAction(@StringRes int titleResId, int priority, @NonNull Runnable runnable) {
        return addSimpleMenuAction(titleResId, 0, priority, runnable);
    }

    public final class ActionMenuProvider implements MenuProvider {
        @Override
        public final void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
            // Iterates over a snapshot array, so actions added or removed meanwhile do not disturb
            // the loop.
            for (MenuAction action : menuActions.toArray(new MenuAction[0])) {
                action.addToMenu(menu);
            }
        }

        @Override
        public final boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
            // Selection is resolved by MenuAction.runSelectedAction over the current actions, and
            // its result tells the host whether the item was handled.
            return MenuAction.runSelectedAction(menuActions, menuItem);
        }
    }

    public final class BackPressCallback extends OnBackPressedCallback {
        @Nullable
        public BackHandler backAction = null;

        public BackPressCallback() {
            // Created disabled; onResume and onPause switch it on and off.
            super(false);
        }

        @Override
        public final void handleOnBackPressed() {
            BackHandler handler = this.backAction;
            // A handler returning false has not consumed the press: the callback turns itself off
            // and re-dispatches, so the next callback or the activity's default handles it. With
            // no handler set, the press goes no further.
            if (handler != null && !handler.run()) {
                setEnabled(false);
                TalnolorDialogFragment.this.requireActivity().getOnBackPressedDispatcher().onBackPressed();
            }
        }
    }

    public interface BackHandler {
        /**
         * Returns true when it handled the back press itself.
         */
        boolean run();
    }
}
