package de.talnolor.planner.kidsapp.onboarding;

import androidx.databinding.Observable;

/** Keeps an onboarding page's "input complete" state in step with what was entered on it. */
class FillDepartureStationCallback extends Observable.OnPropertyChangedCallback {
    private final TakeMeThereOnboardingPageViewModel page;

    FillDepartureStationCallback(TakeMeThereOnboardingPageViewModel page) {
        this.page = page;
    }

    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
        boolean complete = page.isInputComplete();
        if (!Boolean.valueOf(complete).equals(page.pageInputComplete.getValue())) {
            page.pageInputComplete.setValue(complete);
        }
    }
}
