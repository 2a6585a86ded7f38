package com.siemens.sdk.flow.trm.data.json.carpark;

import java.util.Date;

/** A permission to use a car park until a time. */
public class CarParkPermission {
    private int id;
    private int invitationRef;
    private Date permissionTill;

    public int getId() {
        return id;
    }

    public int getInvitationRef() {
        return invitationRef;
    }

    public Date getPermissionTill() {
        return permissionTill;
    }
}
