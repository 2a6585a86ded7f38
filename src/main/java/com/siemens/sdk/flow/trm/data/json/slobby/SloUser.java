package com.siemens.sdk.flow.trm.data.json.slobby;

/** The user's profile on the lobby server. */
public class SloUser {
}
