package de.talnolor.ui.takemethere.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.Observable;

import java.util.ArrayList;
import java.util.List;

import de.talnolor.data.Location;
import de.talnolor.data.takemethere.TakeMeThereItem;

/**
 * Edits one "take me there" destination of the kids' app: its name and its place. Changes are written to
 * the item and told to the property-change callbacks under their binding ids (name 38, locationName 28,
 * inputComplete 32).
 */
public class KidsAppTakeMeThereItemEditModel implements Observable {
    public static final int PROPERTY_LOCATION_NAME = 28;
    public static final int PROPERTY_INPUT_COMPLETE = 32;
    public static final int PROPERTY_NAME = 38;

    @NonNull
    protected final TakeMeThereItem item;
    private final List<OnPropertyChangedCallback> callbacks = new ArrayList<>();

    public KidsAppTakeMeThereItemEditModel(@NonNull Context context, @NonNull TakeMeThereItem item) {
        this.item = item;
    }

    @Bindable
    @Nullable
    public String getName() {
        return item.getName();
    }

    public void setName(@Nullable String name) {
        item.setName(name);
        notifyPropertyChanged(PROPERTY_NAME);
        notifyPropertyChanged(PROPERTY_INPUT_COMPLETE);
    }

    @Nullable
    public Location getLocation() {
        return item.getLocation();
    }

    public void setLocation(@Nullable Location location) {
        item.setLocation(location);
        notifyPropertyChanged(PROPERTY_LOCATION_NAME);
        notifyPropertyChanged(PROPERTY_INPUT_COMPLETE);
    }

    @Bindable
    @Nullable
    public String getLocationName() {
        Location location = item.getLocation();
        return location == null ? null : location.getName();
    }

    /** Whether a place is chosen and, where a name is required, a name is given. */
    @Bindable
    public boolean isInputComplete() {
        return item.getLocation() != null && (!isNameRequired() || !TextUtils.isEmpty(item.getName()));
    }

    protected boolean isNameRequired() {
        return true;
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.remove(callback);
    }

    public void notifyPropertyChanged(int fieldId) {
        for (OnPropertyChangedCallback callback : new ArrayList<>(callbacks)) {
            callback.onPropertyChanged(this, fieldId);
        }
    }
}
