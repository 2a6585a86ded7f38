package app.core;

import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * An action of a screen's options menu. Actions with the same id are the same action; the item the menu shows for
 * the action follows its enabled and visible state.
 */
public abstract class MenuAction {
    private final int id;
    @StringRes private int titleResId;
    @DrawableRes private int iconResId;
    private int priority;
    private boolean enabled = true;
    private boolean visible = true;
    private boolean showAsActionIfRoom = true;
    @Nullable private MenuItem menuItem;

    protected MenuAction(int id) {
        this.id = id;
    }

    /** What choosing the action does. */
    public abstract void run();

    public int getId() {
        return id;
    }

    public void setTitleResId(@StringRes int titleResId) {
        this.titleResId = titleResId;
    }

    public void setIconResId(@DrawableRes int iconResId) {
        this.iconResId = iconResId;
    }

    /** Lower priorities come first in the menu. */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateItem();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        updateItem();
    }

    public boolean isShowAsActionIfRoom() {
        return showAsActionIfRoom;
    }

    protected void setShowAsAction(boolean ifRoom) {
        this.showAsActionIfRoom = ifRoom;
    }

    /** The item last made for the action, null before the menu shows it. */
    @Nullable
    public MenuItem getMenuItem() {
        return menuItem;
    }

    public void addToMenu(@NonNull Menu menu) {
        MenuItem item = menu.add(Menu.NONE, id, priority, titleResId);
        if (iconResId != 0) {
            item.setIcon(iconResId);
        }
        item.setShowAsAction(showAsActionIfRoom ? MenuItem.SHOW_AS_ACTION_IF_ROOM : MenuItem.SHOW_AS_ACTION_NEVER);
        item.setEnabled(enabled);
        item.setVisible(visible);
        menuItem = item;
    }

    // Menu items belong to the UI thread, so the state reaches the item there.
    private void updateItem() {
        MenuItem item = menuItem;
        if (item != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                item.setEnabled(enabled);
                item.setVisible(visible);
            });
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MenuAction && ((MenuAction) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /** Runs the action of the chosen item; false when none of the actions made it. */
    public static boolean runSelectedAction(@NonNull List<MenuAction> actions, @NonNull MenuItem item) {
        for (MenuAction action : new ArrayList<>(actions)) {
            if (action.id == item.getItemId() && action.enabled) {
                action.run();
                return true;
            }
        }
        return false;
    }
}
