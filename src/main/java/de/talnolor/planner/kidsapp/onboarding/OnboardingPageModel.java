package de.talnolor.planner.kidsapp.onboarding;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

/** A page of the kids' app onboarding: the pager goes on once the page's input is complete. */
public interface OnboardingPageModel {
    @NonNull
    LiveData<Boolean> getPageInputComplete();
}
