package com.siemens.sdk.flow.trm.data.json.slobby;

import java.util.Date;

/** An invitation, valid until its end. */
public class Invitation {
    private Date invitationEnd;

    public Date getInvitationEnd() {
        return invitationEnd;
    }
}
