package com.siemens.sdk.flow.loyalty.data;

/** A loyalty account as the loyalty server sends it. */
public class LoyaltyAccount {
}
