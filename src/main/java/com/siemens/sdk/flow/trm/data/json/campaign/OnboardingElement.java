package com.siemens.sdk.flow.trm.data.json.campaign;

/** One slide of an onboarding, in the order of its element ref. */
public class OnboardingElement implements Comparable<OnboardingElement> {
    private int elementType;
    private int elementRef;

    public int getElementType() {
        return elementType;
    }

    public int getElementRef() {
        return elementRef;
    }

    @Override
    public int compareTo(OnboardingElement other) {
        return Integer.compare(elementRef, other.elementRef);
    }
}
