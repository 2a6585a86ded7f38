/*
 * Backs one onboarding page for editing a take-me-there item, in either a home variant or a
 * favorite variant fixed at construction. The constructor stores the variant, seeds the
 * input-complete LiveData from isInputComplete(), fills the page texts from string resources and
 * then registers a property callback. The variant flag then decides which texts are set, whether
 * the name input is visible and whether a name is required.
 */
package de.talnolor.planner.kidsapp.onboarding;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.common.R;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.ui.takemethere.viewmodel.KidsAppTakeMeThereItemEditModel;
import de.talnolor.utils.livedata.DefaultValueLiveData;

public class TakeMeThereOnboardingPageViewModel extends KidsAppTakeMeThereItemEditModel implements OnboardingPageModel {

    /**
     * Assigned in the constructor after homePage is set, so isInputComplete() sees the page
     * variant.
     */
    @NonNull
    final MutableLiveData<Boolean> pageInputComplete;

    private boolean homePage;
    private Spannable pageDescription;
    private Spannable nameHint;
    private Spannable locationHint;
    private String homeText;

    TakeMeThereOnboardingPageViewModel(
            @NonNull Context context, @NonNull TakeMeThereItem favoriteItem, boolean isHomePage) {
        super(context, favoriteItem);
        homePage = isHomePage;
        pageInputComplete = new DefaultValueLiveData<>(isInputComplete());
        initPage(context);
        // Registered last, after initPage has fired its setter notifications, so those first
        // notifications never reach the departure-station callback.
        registerChangeCallback();
    }

    /**
     * Both variants get a description and a location hint, each from its own resource. Home pages
     * also get a home text with the home label filled in and no name hint. Favorite pages get a
     * name hint and no home text.
     */
    private void initPage(@NonNull Context context) {
        setPageDescription(new SpannableString(
                context.getString(
                        homePage
                                ? R.string.haf_kids_onboarding_home_page_description
                                : R.string.haf_kids_onboarding_favorite_page_text)));
        if (homePage) {
            setHomeText(
                    context.getString(R.string.haf_kids_onboarding_home_text,
                            context.getString(R.string.haf_takemethere_home)));
        } else {
            setNameHint(new SpannableString(
                    context.getString(R.string.haf_kids_onboarding_favorite_page_name_hint)));
        }
        setLocationHint(new SpannableString(
                context.getString(
                        homePage
                                ? R.string.haf_kids_onboarding_home_page_location_hint
                                : R.string.haf_kids_onboarding_favorite_page_location_hint)));
    }

    private void registerChangeCallback() {

        OnPropertyChangedCallback fillDepartureStationCallback = new FillDepartureStationCallback(this);
        addOnPropertyChangedCallback(fillDepartureStationCallback);
    }

    @Bindable
    public Spannable getPageDescription() {
        return pageDescription;
    }

    void setPageDescription(Spannable pageDescription) {
        this.pageDescription = pageDescription;
        notifyPropertyChanged(21);
    }

    @Bindable
    public Spannable getNameHint() {
        return nameHint;
    }

    void setNameHint(Spannable nameHint) {
        this.nameHint = nameHint;
        notifyPropertyChanged(23);
    }

    @Bindable
    public Spannable getLocationHint() {
        return locationHint;
    }

    void setLocationHint(Spannable locationHint) {
        this.locationHint = locationHint;
        notifyPropertyChanged(24);
    }

    @Override
    @NonNull
    public LiveData<Boolean> getPageInputComplete() {
        return pageInputComplete;
    }

    /**
     * The name input is hidden on the home page, which matches isNameRequired() returning false
     * there.
     */
    public boolean getInputVisibility() {
        return !homePage;
    }

    public String getHomeText() {
        return homeText;
    }

    /**
     * Unlike the Spannable setters this one sends no change notification, so a later change is not
     * pushed to a bound view by this call alone.
     */
    public void setHomeText(String homeText) {
        this.homeText = homeText;
    }

    @Override
    protected boolean isNameRequired() {
        return !homePage;
    }
}
